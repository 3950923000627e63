/*
 * Posted to the main looper by InterstitialAdController.load to report success. It reads
 * readyCallback only when it runs, so a release() before then silences it.
 */
package app.interstitial2;

import com.welvanor.common.utils.IRGLog;

class ShowAdRunnable implements Runnable {
    final InterstitialAdController owner;
    ShowAdRunnable(InterstitialAdController controller) {
        this.owner = controller;
    }

    @Override
    public void run() {
        if (owner.readyCallback != null) {
            IRGLog.i("craft", "122");
            owner.readyCallback.onResult(true);
        }
    }
}
