/*
 * Runs an app-initiated switch inside a performance trace; after destroy it does nothing, and the
 * finally block still ends the trace on that early return.
 */
package net.vallara.ads.expressad;

import net.vallara.ads.base.analytics.PerformanceManager;

class SwitchAdTask implements Runnable {
    final ExpressAdView owner;

    SwitchAdTask(ExpressAdView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String traceName = PerformanceManager.startTrace("switchAd");
        try {
            if (owner.destroyed) {
                return;
            }
            owner.switchAd(ExpressAdView.SwitchSource.App, ExpressAdView.SwitchReason.InitiativeSwitch);
        } finally {
            PerformanceManager.endTrace(traceName);
        }
    }
}
