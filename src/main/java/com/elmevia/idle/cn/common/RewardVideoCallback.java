package com.elmevia.idle.cn.common;

import com.unity3d.player.UnityPlayer;

import com.elmevia.idle.cn.unity.support.UnityPlayerHolder;

import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.common.AdsError;

/**
 * Reports the reward video result to Unity's "NativeCallback" object, tagged with the launch
 * source, and closes the host activity.
 */
class RewardVideoCallback implements RewardedAd.RewardedAdListener {
    final RewardVideoActivity activity;
    final String source;
    volatile boolean rewarded;

    RewardVideoCallback(RewardVideoActivity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    // reward video closed: a success only if the reward was earned
    @Override
    public void onAdClosed() {
        // Finish comes first. The Unity message is sent only when a player exists; otherwise the
        // result is not delivered.
        activity.finish();
        if (UnityPlayerHolder.INSTANCE.getPlayer() != null) {
            UnityPlayer.UnitySendMessage("NativeCallback",
                    rewarded ? "RewardVideoSuccess" : "RewardVideoFailure", source);
        }
    }

    /**
     * Only onAdClosed and onAdDisplayFailed end the activity. onRewarded records that the reward
     * was earned; the other events are ignored here.
     */
    @Override
    public void onRewarded(int amount) {
        rewarded = true;
    }

    // reward video failed
    @Override
    public void onAdDisplayFailed(AdsError error) {
        activity.finish();
        if (UnityPlayerHolder.INSTANCE.getPlayer() != null) {
            UnityPlayer.UnitySendMessage("NativeCallback", "RewardVideoFailure", source);
        }
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDisplayed() {
    }
}
