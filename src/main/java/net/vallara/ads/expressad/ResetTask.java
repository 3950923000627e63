/*
 * Finishes a switch: notifies the fill and eCPM listeners, shows the pending ad with the recorded
 * reason, then resets the reason and source to None.
 */
package net.vallara.ads.expressad;

class ResetTask implements Runnable {
    final ExpressAdView owner;

    ResetTask(ExpressAdView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyFillListener();
        owner.notifyEcpmListener();

        owner.showPendingAd(owner.lastSwitchReason);
        owner.lastSwitchReason = ExpressAdView.SwitchReason.None;
        owner.lastSwitchSource = ExpressAdView.SwitchSource.None;
    }
}
