/*
 * Carries the callback and the caller's handler to AdCommon.initNow, so initialization runs on the
 * thread of the handler this task is posted to.
 */
package net.vallara.ads.adcaffe;

import android.os.Handler;

/**
 * SDK初始化任务
 */
final class InitRunnable implements Runnable {

    final Runnable runnable;
    final Handler handler;

    InitRunnable(Runnable runnable, Handler handler) {
        this.runnable = runnable;
        this.handler = handler;
    }

    @Override
    public void run() {
        AdCommon.initNow(runnable, handler);
    }
}
