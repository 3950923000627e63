/*
 * Turns a loaded AdCaffeNativeAd into a framework ad and reports it. A null ad ends the load as a
 * failure. Otherwise the SDK ad is wrapped in AdcaffeNativeAd and priced from adapter.price, the
 * value captured at preload.
 */
package net.vallara.ads.adadapter.AdcaffepandaNativeAdapter;

import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;

import java.util.ArrayList;

import net.vallara.ads.base.AdError;
import net.vallara.ads.base.Ad;
import net.vallara.ads.common.AdLog;

class NativeLoadedTask implements Runnable {

    final NativeListener listener;
    final AdCaffeNativeAd ad;

    NativeLoadedTask(NativeListener listener, AdCaffeNativeAd ad) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public void run() {
        if (AdLog.isDebugBuild()) {
            AdLog.info("AdcaffepandaNativeAdapter", "onAdLoaded(), ad = " + ad);
        }

        if (ad == null) {
            AdLog.info("AdcaffepandaNativeAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
            listener.adapter.notifyLoadFailed(AdError.create(20));
            return;
        }

        AdLog.info("AdcaffepandaNativeAdapter", "onAdLoaded(), Load Success, Facebook!");
        // The wrapper's constructor installs NativeEventForwarder as the SDK ad's listener in
        // place of NativeListener, so later show and click events go to this ad.
        Ad loadedNativeAd = new AdcaffeNativeAd(listener.adapter.vendorConfig, ad);

        // The double price is narrowed to float for both eCPM and realtime bidding price. For
        // example, 0.8 becomes the nearest float, about 0.8.
        loadedNativeAd.setEcpm((float) listener.adapter.price);
        loadedNativeAd.setRealtimeBiddingPrice((float) listener.adapter.price);

        AdLog.debug("Single:[RealtimeBiddingPrice]=" + listener.adapter.price);
        // notifyAdsLoaded takes a list, so the single ad is wrapped in one.
        ArrayList<Ad> loadedNativeAds = new ArrayList<>();
        loadedNativeAds.add(loadedNativeAd);
        listener.adapter.notifyAdsLoaded(loadedNativeAds);
    }

}
