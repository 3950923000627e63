/*
 * Turns a loaded native ad into a one-element ad list for the adapter, on the handler thread. The
 * ad is wrapped in AdcaffeNativeAd with the adapter's vendorConfig, and the price recorded at
 * preload becomes both its eCPM and its realtime bidding price.
 */
package net.vallara.ads.adadapter.AdcaffepandaBannerAdapter;

import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.adadapter.AdcaffepandaNativeAdapter.AdcaffeNativeAd;
import net.vallara.ads.base.AdError;
import net.vallara.ads.base.Ad;
import net.vallara.ads.common.AdLog;

class NativeLoadedTask implements Runnable {

    final NativeListenerAdapter listener;
    final AdCaffeNativeAd ad;

    NativeLoadedTask(NativeListenerAdapter listener, AdCaffeNativeAd ad) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public void run() {
        if (AdLog.isDebugBuild()) {
            AdLog.info("AdcaffepandaNativeAdapter", "onAdLoaded(), ad = " + ad);
        }

        // A null ad is reported as a load failure, not as an empty list.
        if (ad == null) {
            AdLog.info("AdcaffepandaNativeAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
            listener.adapter.notifyLoadFailed(AdError.create(20));
            return;
        }

        AdLog.info("AdcaffepandaNativeAdapter", "onAdLoaded(), Load Success, Facebook!");
        Ad acbNativeAd = new AdcaffeNativeAd(listener.adapter.vendorConfig, ad);
        // price is a double, so the float cast can round it; for example, 0.3 becomes about
        // 0.30000001.
        acbNativeAd.setEcpm((float) listener.adapter.price);
        acbNativeAd.setRealtimeBiddingPrice((float) listener.adapter.price);
        AdLog.debug("Single:" + "[RealtimeBiddingPrice]=" + listener.adapter.price);
        List<Ad> acbNativeAds = new ArrayList<>();
        acbNativeAds.add(acbNativeAd);
        listener.adapter.notifyAdsLoaded(acbNativeAds);
    }
}
