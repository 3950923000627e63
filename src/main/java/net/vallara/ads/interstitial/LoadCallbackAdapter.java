/*
 * Bridges one LoadTask's generic AdLoader.LoadListener callbacks to the interstitial LoadListener.
 * On success it first dispatches the raw ad list to EventDispatcher under the placement name, then
 * passes the list on after InterstitialAdManager.filterAds converts it. Failures are forwarded
 * with their error.
 */
package net.vallara.ads.interstitial;

import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.placement.AdLoader;
import net.vallara.EventDispatcher;

class LoadCallbackAdapter implements AdLoader.LoadListener {
    final LoadTask task;

    LoadCallbackAdapter(LoadTask task) {
        this.task = task;
    }

    @Override
    public void onAdsLoaded(AdLoader adLoader, List<Ad> list) {
        // Dispatch runs before filtering, so event consumers see ads that filterAds may later wrap
        // or drop.
        EventDispatcher.getInstance().dispatch(task.interstitialAd.placementName, list);
        task.listener.onAdsLoaded((InterstitialAd) adLoader, InterstitialAdManager.getInstance().filterAds(list));
    }

    @Override
    public void onAdFailed(AdLoader adLoader, AdsError adsError) {
        task.listener.onAdLoaded((InterstitialAd) adLoader, adsError);
    }
}
