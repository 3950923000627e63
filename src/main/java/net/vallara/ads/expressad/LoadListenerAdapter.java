/*
 * Bridges the base loader's listener to ExpressAdController.LoadCallback: loaded ads are converted
 * through the task's controller before delivery, and failures pass straight through.
 */
package net.vallara.ads.expressad;

import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.placement.AdLoader;

class LoadListenerAdapter implements AdLoader.LoadListener {
    final LoadTask owner;

    LoadListenerAdapter(LoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAdsLoaded(AdLoader adLoader, List<Ad> ads) {
        owner.callback.onAdsLoaded((ExpressAdController) adLoader, owner.controller.convertAds(ads));
    }

    @Override
    public void onAdFailed(AdLoader adLoader, AdsError error) {
        owner.callback.onAdFailed((ExpressAdController) adLoader, error);
    }
}
