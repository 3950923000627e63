/*
 * Starts a bid posted after the debug start delay, unless the task was cancelled while the post
 * waited.
 */
package net.vallara.ads.loader.single;

import com.welvanor.common.Task.IRGTaskOperationStatus;

class BidStartRunnable implements Runnable {
    final SingleBidTask bidTask;

    BidStartRunnable(SingleBidTask bidTask) {
        this.bidTask = bidTask;
    }
    @Override
    public void run() {
        if (bidTask.getState() != IRGTaskOperationStatus.CANCELED) {
            bidTask.loadAd();
        }
    }
}
