/*
 * Handles a bid response on the worker handler. It stores the ad as the adapter's rewarded video
 * view and reports the view's price to the adapter. It then schedules releaseAd for when the
 * response expires. The delay comes from config key adAdapter, adcaffeinterstitial,
 * bidresponseexpiretime, and defaults to 30*60*1000 ms, which is 30 minutes.
 */
package net.vallara.ads.adadapter.AdcaffepandaRewardedVideoAdapter;

import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoView;

import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.ThreadManager;

class BidResponseTask implements Runnable{
    final BidRequestCallback adapter;
    final AdCaffeAd ad;

    BidResponseTask(BidRequestCallback bidCallback,AdCaffeAd ad){
        this.adapter = bidCallback;
        this.ad = ad;
    }

    @Override
    public void run() {
        // The cast relies on the bid ad being the RewardedVideoView that requested it.
        adapter.adapter.rewardedVideoView = (RewardedVideoView) ad;

        double bidPrice = adapter.adapter.rewardedVideoView.getPrice();
        adapter.adapter.onBidResponse(bidPrice);

        // Release the bid ad once the bid response expires.
        ThreadManager.getInstance().getMainHandler().postDelayed(new ReleaseExpiredAdTask(BidResponseTask.this),
                ConfigManager.optInteger(30*60*1000,
                        new String[]{"adAdapter", "adcaffeinterstitial", "bidresponseexpiretime"}));
    }
}
