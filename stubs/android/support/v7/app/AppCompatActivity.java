package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity (called members only): the Toolbar becomes
 * the platform action bar of the activity.
 */
public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar platformBar = getActionBar();
        // Each call gives a new wrapper, unlike AppCompat, which keeps one action bar.
        return platformBar == null ? null : new ActionBar(platformBar);
    }
}
