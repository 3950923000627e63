package androidx.fragment.app;

import android.app.Activity;

/** Stand-in for androidx's FragmentActivity: the project's screens use only the Activity API. */
public class FragmentActivity extends Activity {
}
