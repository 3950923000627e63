/*
 * Timer task that tries to replace the shown ad with one fetched straight from the placement pool.
 * It runs only when no load is in flight; when an ad is shown or the view is not visible, the view
 * must also allow closing, switching and preemption. A fetched ad that canPreemptShow rejects by
 * its cpm info goes back to the pool; otherwise it becomes the pending ad and is shown at once.
 */
package net.vallara.ads.expressad;

import java.util.Collections;
import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.placement.AdPlacementController;

class PreemptionTask implements Runnable {
    final ExpressAdView owner;

    PreemptionTask(ExpressAdView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AdLog.debug("AcbExpressAdView", "try showPreemption");
        // Cleared first so the timer reads as finished even on the early returns below.
        owner.preemptTimer = null;
        if (owner.adLoader == null) {
            if (owner.shownAd != null || !owner.visibilityTracker.isVisible()) {
                if (!owner.isCloseable() || !owner.shouldSwitch(ExpressAdView.SwitchReason.AutoSwitch) || !owner.shouldPreemptShow()) {
                    return;
                }
            }
            AdPlacementController controller = ExpressAdManager.getInstance().getPlacementController(owner.getContext(), owner.placementKey);
            // Asks for one ad; a missing controller or an empty result ends the attempt with
            // nothing changed.
            List<Ad> ads = controller == null ? null : controller.fetchAd(1, null, owner.placementKey);
            if (ads != null && !ads.isEmpty()) {
                owner.notifyEcpmListener();
                ExpressAd newExpressAd = ExpressAdController.toExpressAd(ads.get(0), controller.getPlacement());
                AdLog.debug("AcbExpressAdView", "Fetch Ad from controller and try showPreemption");
                AdLog.debug("AcbExpressAdView", "On New Ads Loaded = " + newExpressAd.getCpmInfo());
                if (owner.shownAd != null && !owner.canPreemptShow(newExpressAd.getCpmInfo())) {
                    AdLog.debug("AcbExpressAdView", "Put ad back into pool");
                    controller.addAds(ads);
                } else {
                    AdLog.debug("AcbExpressAdView", "Do showPreemption");
                    // An earlier pending ad is released if expired and otherwise returned to the
                    // pool, so it is not lost when replaced.
                    if (owner.pendingAd != null) {
                        if (owner.pendingAd.isExpired()) {
                            owner.pendingAd.release();
                        } else {
                            controller.addAds(Collections.singletonList(owner.pendingAd));
                        }
                    }
                    owner.pendingAd = newExpressAd;
                    owner.logShownAd();
                    owner.showPendingAd(ExpressAdView.SwitchReason.AutoSwitch);
                }
            }
        }
    }
}
