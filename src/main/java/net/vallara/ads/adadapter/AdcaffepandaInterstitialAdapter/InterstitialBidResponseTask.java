/*
 * Stores the bid's ad as the adapter's InterstitialView, reports its price, and schedules
 * ReleaseDelayedTask on the main handler. The delay comes from config and defaults to 30 * 60 *
 * 1000 = 1,800,000 ms, which is 30 minutes. The cast requires the SDK to return an
 * InterstitialView for an interstitial bid.
 */
package net.vallara.ads.adadapter.AdcaffepandaInterstitialAdapter;

import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.interstitial.InterstitialView;

import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.ThreadManager;

class InterstitialBidResponseTask implements Runnable {

    final InterstitialBidListener bidListener;
    final AdCaffeAd ad;

    InterstitialBidResponseTask(InterstitialBidListener bidListener, AdCaffeAd ad) {
        this.bidListener = bidListener;
        this.ad = ad;
    }

    @Override
    public void run() {
        bidListener.adapter.interstitialView = (InterstitialView) ad;
        // The view is stored before the price is reported, so a later onLoad, which checks
        // interstitialView, finds it.
        bidListener.adapter.onBidResponse(bidListener.adapter.interstitialView.getPrice());

        // The bid expires after the configured time unless it has been loaded by then
        ThreadManager.getInstance().getMainHandler().postDelayed(new ReleaseDelayedTask(this), ConfigManager.optInteger(30 * 60 * 1000, new String[]{"adAdapter", "adcaffeinterstitial", "bidresponseexpiretime"}));
    }

}
