package com.elmevia.idle.cn.common.reward;

import com.elmevia.idle.executor.TaskExecutor;

import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.common.AdsError;

/**
 * Forwards every ad event to the owner's listener first, then updates the owner's state.
 */
class RewardAdCallback implements RewardedAd.RewardedAdListener {
    final RewardVideoLoader owner;

    RewardAdCallback(RewardVideoLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed() {
        if (owner.listener != null) {
            owner.listener.onAdClosed();
        }
        // Scheduled on the main looper, since this callback may come on a thread without one. 5000
        // ms later a replacement ad is preloaded.
        TaskExecutor.schedule(new RewardPreloadTask(this), 5000L);
    }

    @Override
    public void onRewarded(int amount) {
        if (owner.listener != null) {
            owner.listener.onRewarded(amount);
        }
        // onRewarded is the only event that sets rewardReceived.
        owner.rewardReceived = true;
    }

    @Override
    public void onAdDisplayFailed(AdsError error) {
        if (owner.listener != null) {
            owner.listener.onAdDisplayFailed(error);
        }
    }

    @Override
    public void onAdClicked() {
        if (owner.listener != null) {
            owner.listener.onAdClicked();
        }

        // 判断是否 关闭激励广告
        if (!owner.adClosed) {
            owner.adClosed = true;
        }
    }

    // records the ecpm and vendor of the current ad
    @Override
    public void onAdDisplayed() {
        if (owner.listener != null) {
            owner.listener.onAdDisplayed();
        }

        // With no ad, ecpm falls back to -100.0 and vendorName to the string "null".
        owner.ecpm = owner.rewardAd != null ? owner.rewardAd.getEcpm() : -100.0F;
        owner.vendorName = owner.rewardAd != null ? owner.rewardAd.getVendorConfig().getVendorName() : "null";
    }
}
