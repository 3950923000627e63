package androidx.core.app;

import android.app.Activity;

/** Stand-in for androidx's ActivityCompat, with the members the project calls, on the platform's. */
public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
