/*
 * Turns a loaded InterstitialView into a framework ad and reports it. A null view ends the load as
 * a failure. Otherwise the view is wrapped in AdcaffeInterstitialAd and priced from adapter.price,
 * the value captured at preload.
 */
package net.vallara.ads.adadapter.AdcaffepandaInterstitialAdapter;

import com.ad.adcaffe.adview.interstitial.InterstitialView;

import java.util.ArrayList;

import net.vallara.ads.base.AdError;
import net.vallara.ads.base.Ad;
import net.vallara.ads.common.AdLog;

class InterstitialLoadedTask implements Runnable {

    final InterstitialListener listener;
    final InterstitialView view;

    InterstitialLoadedTask(InterstitialListener listener, InterstitialView view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        if (AdLog.isDebugBuild()) {
            AdLog.info("AdcaffepandaInterstitialAdapter", "onAdLoaded(), ad = " + view);
        }

        if (view == null) {
            AdLog.info("AdcaffepandaInterstitialAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
            listener.adapter.notifyLoadFailed(AdError.create(20));
            return;
        }

        AdLog.info("AdcaffepandaInterstitialAdapter", "onAdLoaded(), Load Success, Facebook!");
        // The wrapper's constructor installs InterstitialEventForwarder on the view in place of
        // InterstitialListener, so later show, dismiss and click events go to this ad.
        Ad loadedInterstitialAd = new AdcaffeInterstitialAd(listener.adapter.vendorConfig, view);

        // The double price is narrowed to float for both eCPM and realtime bidding price. For
        // example, 1.25 stays 1.25, while values needing more than float precision are rounded.
        loadedInterstitialAd.setEcpm((float) listener.adapter.price);
        loadedInterstitialAd.setRealtimeBiddingPrice((float) listener.adapter.price);

        AdLog.debug("Single:[RealtimeBiddingPrice]=" + listener.adapter.price);
        // notifyAdsLoaded takes a list, so the single ad is wrapped in one.
        ArrayList<Ad> loadedInterstitialAds = new ArrayList<>();
        loadedInterstitialAds.add(loadedInterstitialAd);
        listener.adapter.notifyAdsLoaded(loadedInterstitialAds);
    }

}
