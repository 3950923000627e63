/*
 * Listener that the adapter installs on the view during preload to learn the load outcome. A
 * successful load is handed to an AdLoadedTask on the main handler. A failure is reported to the
 * adapter as a vendor error carrying the exception message. Playback events are ignored here,
 * since the wrapper's own listener is attached once loading succeeds.
 */
package net.vallara.ads.adadapter.AdcaffepandaRewardedVideoAdapter;

import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoView;

import net.vallara.ads.base.AdError;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ThreadManager;

class RewardedAdLoadListener implements RewardedVideoView.RewardedvideoAdListener{

    final AdcaffepandaRewardedVideoAdapter adapter;

    RewardedAdLoadListener(AdcaffepandaRewardedVideoAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onLoaded(RewardedVideoView ad) {
        // Posting moves result handling onto the main handler, whatever thread the SDK calls from.
        ThreadManager.getInstance().getMainHandler().post(new AdLoadedTask(this,ad));
    }

    @Override
    public void onDismiss(RewardedVideoView rewardedVideoView) {
        // do nothing
    }

    @Override
    public void onReward(RewardedVideoView rewardedVideoView) {
        // do nothing
    }

    @Override
    public void onClick(RewardedVideoView rewardedVideoView) {
        // do nothing
    }

    @Override
    public void onShow(RewardedVideoView rewardedVideoView) {
        // do nothing
    }

    @Override
    public void onFail(Exception e) {
        AdLog.info("AdcaffepandaNativeAdapter", "onLoadFailed");
        adapter.notifyLoadFailed(AdError.createVendorError("Adcaffe RewardedVideo", e.getMessage()));
    }

    @Override
    public void onNoAdAvailable(RewardedVideoView ad) {
        // Only logged; no failure is reported to the adapter here.
        AdLog.info("AdcaffepandaNativeAdapter", "onNoAdAvailable");
    }
}
