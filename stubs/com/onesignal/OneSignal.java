package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK (a push service, not rebuilt here), called members only:
 * it keeps the context it was started with and the email it was given, and sends nothing.
 */
public class OneSignal {
    private static Context appContext;
    private static String email;

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public void init() {
            appContext = context.getApplicationContext();
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static void setEmail(String email) {
        // Only stored here; the real SDK sends it on.
        OneSignal.email = email;
    }
}
