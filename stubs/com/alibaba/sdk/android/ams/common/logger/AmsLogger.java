package com.alibaba.sdk.android.ams.common.logger;

import android.util.Log;

/**
 * Stand-in for the push SDK's logger (Alibaba EMAS push, not on Maven Central): logcat under a tag.
 */
public class AmsLogger {
    private final String tag;

    private AmsLogger(String tag) {
        this.tag = tag;
    }

    public static AmsLogger getLogger(String tag) {
        return new AmsLogger(tag);
    }

    public void e(String message) {
        Log.e(tag, message);
    }

    public void i(String message) {
        Log.i(tag, message);
    }
}
