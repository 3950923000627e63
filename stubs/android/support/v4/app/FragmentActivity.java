package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity, which Glide 3.7's signatures name; the
 * project's activities are platform ones.
 */
public class FragmentActivity extends Activity {
}
