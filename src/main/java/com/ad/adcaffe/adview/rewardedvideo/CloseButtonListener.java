/*
 * Handles the close button: it tells the current view's listener about the dismiss, printing and
 * ignoring any exception so the activity still closes, then calls closeAndReport to track and
 * finish.
 */
package com.ad.adcaffe.adview.rewardedvideo;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
    final RewardedVideoActivity activity;

    CloseButtonListener(RewardedVideoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            if (RewardedVideoActivity.currentView != null && RewardedVideoActivity.currentView.getRewardedvideoAdListener() != null) {
                RewardedVideoActivity.currentView.getRewardedvideoAdListener().onDismiss(RewardedVideoActivity.currentView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.closeAndReport();
    }
}
