package net.vallara.ads.common;

import android.content.Context;

/**
 * Holds the application context for the SDK. The SDK's init sets it; until then getContext()
 * returns null.
 */
public final class AppContext {
    private static volatile Context context;

    private AppContext() {
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
