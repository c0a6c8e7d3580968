package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's ActionBarActivity: a plain platform Activity, so that the
 * screens' getActionBar() calls get the platform action bar of the app's Holo theme.
 */
public class ActionBarActivity extends Activity {
}
