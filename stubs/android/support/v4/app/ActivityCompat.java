package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActivityCompat (called members only). The support-v4 r7 jar
 * that Glide needs has an ActivityCompat without requestPermissions; this class of the same name
 * comes first on the classpath and hands the request to the platform.
 */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the platform method even below API 23; the support class checks the API level
        // first.
        activity.requestPermissions(permissions, requestCode);
    }
}
