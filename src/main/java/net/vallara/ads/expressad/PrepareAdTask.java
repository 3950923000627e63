package net.vallara.ads.expressad;

import net.vallara.ads.base.analytics.PerformanceManager;

class PrepareAdTask implements Runnable {
    final ExpressAdView.FillListener pending;
    final ExpressAdView owner;

    PrepareAdTask(ExpressAdView owner, ExpressAdView.FillListener pending) {
        this.owner = owner;
        this.pending = pending;
    }

    @Override
    public void run() {
        String traceName = PerformanceManager.startTrace("prepareAd");
        try {
            // Skipped after destroy, with the trace still closed. The listener is stored before
            // switchAd so the load result can reach it.
            if (owner.destroyed) {
                return;
            }
            owner.fillListener = pending;
            owner.switchAd(ExpressAdView.SwitchSource.App, ExpressAdView.SwitchReason.None);
        } finally {
            PerformanceManager.endTrace(traceName);
        }
    }
}
