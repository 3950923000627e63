/*
 * Turns a loaded BannerView into a one-element ad list for the adapter, on the handler thread. The
 * view is wrapped in BannerAdWrapper with the adapter's vendorConfig, and the price recorded at
 * preload becomes both its eCPM and its realtime bidding price.
 */
package net.vallara.ads.adadapter.AdcaffepandaBannerAdapter;

import com.ad.adcaffe.adview.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AdError;
import net.vallara.ads.base.Ad;
import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.common.AdLog;

class BannerLoadedTask implements Runnable {

    final BannerListenerAdapter2 listener;
    final BannerView view;

    BannerLoadedTask(BannerListenerAdapter2 listener, BannerView view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        if (AdLog.isDebugBuild()) {
            AdLog.info("AdcaffepandaNativeAdapter", "onAdLoaded(), ad = " + view);
        }

        // A null view is reported as a load failure, not as an empty list.
        if (view == null) {
            AdLog.info("AdcaffepandaNativeAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
            listener.adapter.notifyLoadFailed(AdError.create(20));
            return;
        }

        AdLog.info("AdcaffepandaNativeAdapter", "onAdLoaded(), Load Success, Facebook!");
        ExpressAd acbBannerAd = new BannerAdWrapper(listener.adapter.vendorConfig, view);
        // price is a double, so the float cast can round it; for example, 1.1 becomes about
        // 1.10000002.
        acbBannerAd.setEcpm((float) listener.adapter.price);
        acbBannerAd.setRealtimeBiddingPrice((float) listener.adapter.price);
        AdLog.debug("Single:" + "[RealtimeBiddingPrice]=" + listener.adapter.price);
        List<Ad> acbNativeAds = new ArrayList<>();
        acbNativeAds.add(acbBannerAd);
        listener.adapter.notifyAdsLoaded(acbNativeAds);
    }
}
