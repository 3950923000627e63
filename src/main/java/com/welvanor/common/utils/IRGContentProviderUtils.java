package com.welvanor.common.utils;

import android.net.Uri;
import android.os.Bundle;

import com.telnevex.app.framework.IRGApplication;

public class IRGContentProviderUtils {

    private static long timeProcessStart;

    /**
     * Records when this process started (wall clock).
     */
    public static void initTimeProcessStart() {
        timeProcessStart = System.currentTimeMillis();
    }

    /**
     * ContentResolver.call on the app's context; null when the provider is missing or fails.
     */
    public static Bundle call(Uri uri, String method, String arg, Bundle extras) {
        try {
            return IRGApplication.getContext().getContentResolver().call(uri, method, arg, extras);
        } catch (Exception e) {
            IRGLog.e("IRGContentProviderUtils", "call " + method + " failed: " + e);
            return null;
        }
    }
}
