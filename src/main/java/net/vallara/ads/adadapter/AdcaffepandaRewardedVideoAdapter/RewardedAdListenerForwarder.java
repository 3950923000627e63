/*
 * Listener set on a rewarded video view once the view is wrapped as an AdcaffeRewardedAd. It maps
 * the SDK's show, click, reward and dismiss events onto the wrapper's notify methods and logs each
 * one. Load, failure and no-ad callbacks are ignored here, because RewardedAdLoadListener handles
 * loading before the wrapper exists.
 */
package net.vallara.ads.adadapter.AdcaffepandaRewardedVideoAdapter;

import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoView;

import net.vallara.ads.common.AdLog;

class RewardedAdListenerForwarder implements RewardedVideoView.RewardedvideoAdListener {
    final AdcaffeRewardedAd wrapper;

    RewardedAdListenerForwarder(AdcaffeRewardedAd wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onLoaded(RewardedVideoView ad) {
        // do nothing
    }

    @Override
    public void onDismiss(RewardedVideoView rewardedVideoView) {
        AdLog.debug("AcbAdcaffepandaNativeAd", "onDismiss");
        wrapper.notifyClosed();
    }

    @Override
    public void onReward(RewardedVideoView rewardedVideoView) {
        AdLog.debug("AcbAdcaffepandaNativeAd", "onReward");
        wrapper.notifyRewarded();
    }

    @Override
    public void onClick(RewardedVideoView rewardedVideoView) {
        AdLog.debug("AcbAdcaffepandaNativeAd", "onClick");
        wrapper.notifyClicked();
    }

    @Override
    public void onShow(RewardedVideoView rewardedVideoView) {
        AdLog.debug("AcbAdcaffepandaNativeAd", "onShow");
        wrapper.notifyShown();
    }

    @Override
    public void onFail(Exception e) {

    }

    @Override
    public void onNoAdAvailable(RewardedVideoView ad) {
        // do nothing
    }
}
