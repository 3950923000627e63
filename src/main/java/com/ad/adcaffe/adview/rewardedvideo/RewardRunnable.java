/*
 * Run on the UI thread after a reward is earned: it tracks the reward for the shown ad, calls the
 * listener's onReward, then shows the close button and hides the timer.
 */
package com.ad.adcaffe.adview.rewardedvideo;

import android.util.Log;
import android.view.View;

import com.ad.adcaffe.network.NetworkConstants;

class RewardRunnable implements Runnable {
    final RewardedVideoActivity activity;

    RewardRunnable(RewardedVideoActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            // An exception at any step skips the steps after it; it is logged and not passed on.
            RewardedVideoActivity.currentView.getTracker().trackReward(RewardedVideoActivity.currentView.getAdDisplayed());
            RewardedVideoActivity.currentView.getRewardedvideoAdListener().onReward(RewardedVideoActivity.currentView);
            RewardedVideoActivity.currentView.getCloseButton().setVisibility(View.VISIBLE);
            RewardedVideoActivity.currentView.getTimer_image().setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(NetworkConstants.LOG_TAG, "Failed to get Reward. Ad error");
        }
        return;
    }
}
