package net.vallara.ads.expressad;

class SetPendingTask implements Runnable {
    final ExpressAdView.EcpmListener pending;
    final ExpressAdView owner;

    SetPendingTask(ExpressAdView owner, ExpressAdView.EcpmListener pending) {
        this.owner = owner;
        this.pending = pending;
    }

    @Override
    public void run() {
        // Skipped after destroy. The listener is stored before switchAd so the load result can reach
        // it.
        if (owner.destroyed) {
            return;
        }
        owner.ecpmListener = pending;
        owner.switchAd(ExpressAdView.SwitchSource.App, ExpressAdView.SwitchReason.None);
    }
}
