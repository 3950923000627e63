package com.taobao.accs.utl;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the push channel's logger (part of Alibaba EMAS push, not on Maven Central).
 */
public class ALog {
    public static void i(String tag, String message, Object... keyValues) {
        Log.i(tag, message + (keyValues.length > 0 ? " " + Arrays.toString(keyValues) : ""));
    }
}
