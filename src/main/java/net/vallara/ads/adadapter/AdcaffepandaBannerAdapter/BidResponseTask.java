/*
 * Stores the returned bid object on the adapter, reports its price through onBidResponse, and then
 * schedules its release. The delay comes from configuration with a default of 1800000
 * milliseconds, which is 30 minutes. Each response schedules its own release task.
 */
package net.vallara.ads.adadapter.AdcaffepandaBannerAdapter;

import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.banner.BannerView;
import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;

import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.ThreadManager;

class BidResponseTask implements Runnable {

    final BidListenerAdapter outer;
    final AdCaffeAd ad;

    BidResponseTask(BidListenerAdapter outer, AdCaffeAd ad) {
        this.outer = outer;
        this.ad = ad;
    }

    @Override
    public void run() {
        // The cast follows isBanner as BidCheckTask set it, so the returned object must be of the
        // matching type.
        if (outer.adapter.isBanner) {
            outer.adapter.banner = (BannerView) ad;
            outer.adapter.onBidResponse(outer.adapter.banner.getPrice());
        } else {
            outer.adapter.nativeAd = (AdCaffeNativeAd) ad;
            outer.adapter.onBidResponse(outer.adapter.nativeAd.getPrice());
        }

        // The bid is released once its configured lifetime has passed
        ThreadManager.getInstance().getHandler().postDelayed(new BannerReleaseTask(this), ConfigManager.optInteger(1800000, new String[]{"adAdapter", "adcaffebanner", "bidresponseexpiretime"}));
    }
}
