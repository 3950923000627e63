/*
 * Main-thread task posted by InterstitialAdHolder.prepare to report a ready ad. It checks the
 * callback again because release2 may clear it before the task runs.
 */
package app.interstitial;

import com.welvanor.common.utils.IRGLog;

class InterstitialShowTask implements Runnable {
    final InterstitialAdHolder holder;

    InterstitialShowTask(InterstitialAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.resultCallback != null) {
            IRGLog.i("craft", "122");
            holder.resultCallback.onResult(true);
        }
    }
}
