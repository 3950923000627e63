/*
 * Collects loaded ads for the owning view and acts only when onAdFailed arrives, which it treats
 * as the end of the load. It records the error, clears the view's loader, queues the first
 * collected ad as pending and logs it, then runs onDone.
 */
package net.vallara.ads.expressad;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;

class LoadResultListener implements ExpressAdController.LoadCallback {
    final ExpressAdView owner;
    final Runnable onDone;

    LoadResultListener(ExpressAdView owner, Runnable onDone) {
        this.owner = owner;
        this.onDone = onDone;
        ads = new ArrayList<>();
    }

    private List<ExpressAd> ads;

    @Override
    public void onAdsLoaded(ExpressAdController controller, List<ExpressAd> expressAds) {
        if (expressAds != null) {
            ads.addAll(expressAds);
        }
    }

    @Override
    public void onAdFailed(ExpressAdController controller, AdsError error) {
        AdLog.debug("AcbExpressAdView", "load ad finished : " + error);
        owner.fallbackAd = error;
        owner.adLoader = null;
        if (!ads.isEmpty()) {
            // Debug builds check that no ad is already pending, since one would be overwritten
            // here.
            if (AdLog.isDebugBuild() && owner.pendingAd != null) {
                throw new AssertionError("toShowExpressAd should be null");
            }
            owner.pendingAd = ads.get(0);
            owner.logShownAd();
        }
        onDone.run();
    }
}
