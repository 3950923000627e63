/*
 * Runs an automatic refresh of the owning view, but only when bit 1 of its autoSwitchMode is set.
 */
package net.vallara.ads.expressad;

class AutoSwitchTask implements Runnable {
    final ExpressAdView owner;

    AutoSwitchTask(ExpressAdView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if ((owner.autoSwitchMode & 1) == 0) {
            return;
        }
        owner.refreshAd(ExpressAdView.SwitchSource.Auto, ExpressAdView.SwitchReason.AutoSwitch);
    }
}
