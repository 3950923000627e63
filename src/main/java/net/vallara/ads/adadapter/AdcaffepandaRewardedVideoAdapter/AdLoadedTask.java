/*
 * Runs on the main handler after the rewarded video SDK reports a load, and turns the loaded view
 * into the adapter's result. A null view is reported as load failure code 20. Otherwise the view
 * is wrapped in an AdcaffeRewardedAd and given the bid price that PreloadAdTask saved, as both its
 * eCPM and its realtime bidding price. The wrapper is then handed to the adapter as a one-item
 * list.
 */
package net.vallara.ads.adadapter.AdcaffepandaRewardedVideoAdapter;

import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoView;

import java.util.ArrayList;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdError;
import net.vallara.ads.common.AdLog;

class AdLoadedTask implements Runnable{
    final RewardedAdLoadListener loadListener;
    final RewardedVideoView view;

    AdLoadedTask(RewardedAdLoadListener loadListener,RewardedVideoView view){
        this.loadListener = loadListener;
        this.view = view;
    }
    @Override
    public void run() {
        if (AdLog.isDebugBuild()) {
            AdLog.info("AdcaffepandaNativeAdapter", "onAdLoaded(), ad = " + view);
        }

        if (view == null) {
            AdLog.info("AdcaffepandaNativeAdapter", "onAdLoaded(), Load Success, But The ad is Null, Return!");
            loadListener.adapter.notifyLoadFailed(AdError.create(20));
        } else {
            AdLog.info("AdcaffepandaNativeAdapter", "onAdLoaded(), Load Success, Adcaffe!");

            // Building the wrapper registers its forwarder as the view's listener, so later show,
            // click, reward and dismiss events reach the wrapper.
            loadListener.adapter.adWrapper = new AdcaffeRewardedAd(loadListener.adapter.vendorConfig, view);

            // bidPrice is a double, so the cast to float may round it.
            loadListener.adapter.adWrapper.setEcpm((float) loadListener.adapter.bidPrice);
            AdLog.debug("Single:[RealtimeBiddingPrice]="+loadListener.adapter.bidPrice);
            loadListener.adapter.adWrapper.setRealtimeBiddingPrice((float) loadListener.adapter.bidPrice);

            ArrayList<Ad> loadedAds = new ArrayList<>();
            loadedAds.add(loadListener.adapter.adWrapper);
            loadListener.adapter.notifyAdsLoaded(loadedAds);
        }
    }
}
