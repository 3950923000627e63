/*
 * Runs when a bid's expiry delay has passed and asks the adapter to report the loss and free the
 * view. It has no effect once loading has started.
 */
package net.vallara.ads.adadapter.AdcaffepandaInterstitialAdapter;

class ReleaseDelayedTask implements Runnable {

    final InterstitialBidResponseTask task;

    ReleaseDelayedTask(InterstitialBidResponseTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.bidListener.adapter.notifyLossAndRelease();
    }

}
