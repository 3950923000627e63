/*
 * Receives the result of a rewarded ad load started by RewardVideoLoader. The first ad received is
 * given the loader's shared adCallback and shown on the loader's activity. A failure reported
 * through onLoadFailed removes the loading overlay and passes the error to the loader's listener
 * as a display failure.
 */
package com.elmevia.idle.cn.common.reward;

import android.util.Log;

import java.util.List;

import net.vallara.ads.base.AdError;
import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.rewarded.RewardedAdLoader;

import com.elmevia.idle.executor.TaskExecutor;

class RewardAdLoadListener implements RewardedAdLoader.LoadCallback {
    final RewardVideoLoader owner;

    RewardAdLoadListener(RewardVideoLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedAdsLoaded(RewardedAdLoader adLoader, List<RewardedAd> ads) {
        // Empty result: nothing is shown, and the finish callback below reports no fill.
        if (ads.isEmpty()) {
            Log.e("RewardAdVideo", "onAdReceived() size is empty");
        } else {
            // Only the first ad in the list is used; any others are left alone here.
            owner.rewardAd = ads.get(0);
            owner.rewardAd.setRewardedAdListener(owner.adCallback);
            owner.rewardAd.show(owner.activity);
        }
    }

    @Override
    public void onLoadFailed(RewardedAdLoader adLoader, AdsError acbError) {
        // A load that ends without an ad shown (an empty result) fails as no fill.
        if (acbError == null && owner.rewardAd == null) {
            acbError = AdError.create(20);
        }
        if (acbError != null) {
            Log.e("RewardAdVideo", "onAdFinished() acbError: " + acbError.getMessage());
            owner.removeLoadingView();
            if (owner.listener != null) {
                owner.listener.onAdDisplayFailed(acbError);
            }
        } else {
            // On the success path the ad is already showing. The overlay is removed 1000 ms later,
            // the same delay used for ads taken from the standby pool.
            TaskExecutor.schedule(() -> owner.removeLoadingView(), 1000L);
        }
    }
}
