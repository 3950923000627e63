package androidx.core.content;

import android.content.Context;

/** Stand-in for androidx's ContextCompat, with the members the project calls, on the platform's. */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
