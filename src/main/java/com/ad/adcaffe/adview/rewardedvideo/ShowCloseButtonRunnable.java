/*
 * Posted to the UI thread by showCloseButton to make the current view's close button visible,
 * since view changes must run on that thread.
 */
package com.ad.adcaffe.adview.rewardedvideo;

import android.view.View;

class ShowCloseButtonRunnable implements Runnable {
    final RewardedVideoActivity activity;

    ShowCloseButtonRunnable(RewardedVideoActivity activity) {
        this.activity = activity;
    }

    public void run() {
        RewardedVideoActivity.currentView.getCloseButton().setVisibility(View.VISIBLE);
    }
}
