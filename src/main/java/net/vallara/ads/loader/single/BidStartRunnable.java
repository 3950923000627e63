package net.vallara.ads.loader.single;

import net.vallara.ads.task.TaskState;

/**
 * Runs a debug-delayed bid start, skipped if the task was cancelled during the delay.
 */
class BidStartRunnable implements Runnable {
    final SingleBidTask bidTask;

    BidStartRunnable(SingleBidTask bidTask) {
        this.bidTask = bidTask;
    }
    @Override
    public void run() {
        if (bidTask.getState() != TaskState.CANCELED) {
            bidTask.loadAd();
        }
    }
}
