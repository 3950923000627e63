package com.welvanor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The framework's logcat gate: it logs in debug builds only, that is when the application is
 * debuggable. IRGApplicationHelper.frameworkInit hands the application over at the start of
 * IRGApplication.attachBaseContext, so isDebugging answers before onCreate.
 */
public class IRGLog {
    private static final String TAG = "IRGLog";

    public static boolean isDebugging() {
        Context context = IRGApplicationHelper.getApplication();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isEnabled() {
        return isDebugging();
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        if (isEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        if (isEnabled()) {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (isEnabled()) {
            Log.w(tag, message);
        }
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        if (isEnabled()) {
            Log.e(tag, message);
        }
    }
}
