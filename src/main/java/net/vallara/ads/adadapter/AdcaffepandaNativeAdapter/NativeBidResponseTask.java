/*
 * Stores the bid's ad as the adapter's AdCaffeNativeAd, reports its price, and schedules
 * NativeReleaseDelayedTask. The delay comes from config and defaults to 30 * 60 * 1000 = 1,800,000
 * ms, which is 30 minutes. The cast requires the SDK to return an AdCaffeNativeAd for a native
 * bid.
 */
package net.vallara.ads.adadapter.AdcaffepandaNativeAdapter;

import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;

import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.ThreadManager;

class NativeBidResponseTask implements Runnable {

    final NativeBidListener bidListener;
    final AdCaffeAd ad;

    NativeBidResponseTask(NativeBidListener bidListener, AdCaffeAd ad) {
        this.bidListener = bidListener;
        this.ad = ad;
    }

    @Override
    public void run() {
        bidListener.adapter.nativeAd = (AdCaffeNativeAd) ad;
        // The ad is stored before the price is reported, so a later onLoad, which checks nativeAd,
        // finds it.
        bidListener.adapter.onBidResponse(bidListener.adapter.nativeAd.getPrice());

        // The bid expires after the configured time unless it has been loaded by then
        ThreadManager.getInstance().getMainHandler().postDelayed(new NativeReleaseDelayedTask(this), ConfigManager.optInteger(30 * 60 * 1000, new String[]{"adAdapter", "adcaffenative", "bidresponseexpiretime"}));
    }

}
