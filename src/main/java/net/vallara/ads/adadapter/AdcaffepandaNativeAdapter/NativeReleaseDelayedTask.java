/*
 * Runs when a bid's expiry delay has passed and asks the adapter to report the loss and drop the
 * ad. It has no effect once loading has started.
 */
package net.vallara.ads.adadapter.AdcaffepandaNativeAdapter;

class NativeReleaseDelayedTask implements Runnable {

    final NativeBidResponseTask task;

    NativeReleaseDelayedTask(NativeBidResponseTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.bidListener.adapter.notifyLossAndRelease();
    }

}
