package com.welvanor.common.utils.AsyncUtils;

import android.os.Handler;
import android.os.Looper;

public class CallbackUtil {

    /**
     * The given handler, else one on the calling thread's looper, else one on the main looper.
     */
    public static Handler getValidHandler(Handler handler) {
        if (handler != null) {
            return handler;
        }
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }
}
