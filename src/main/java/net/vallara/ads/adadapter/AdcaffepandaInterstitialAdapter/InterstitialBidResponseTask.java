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
        // The cast requires the bid response to be an InterstitialView; any other type throws
        // here.
        bidListener.adapter.interstitialView = (InterstitialView) ad;
        // The price is set before the callback, so the bid result it reports already carries that
        // price.
        bidListener.adapter.setBidPrice(bidListener.adapter.interstitialView.getPrice());

        // Clearing the callback means the response reaches it at most once. An exception from it
        // is only printed, so the timer below is still scheduled and the callback stays set.
        try {
            if (bidListener.adapter.bidCallback != null) {
                bidListener.adapter.bidCallback.onBidResponse();
                bidListener.adapter.bidCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bid expires after the configured time unless it has been loaded by then
        ThreadManager.getInstance().getMainHandler().postDelayed(new ReleaseDelayedTask(this), ConfigManager.optInteger(30 * 60 * 1000, new String[]{"adAdapter", "adcaffeinterstitial", "bidresponseexpiretime"}));
    }

}
