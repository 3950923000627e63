/*
 * Handles the close button: it tells the ad listener the ad was dismissed, then tracks and
 * finishes the activity. An exception from the listener is only logged, so the activity still
 * finishes.
 */
package com.ad.adcaffe.adview.interstitial;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final InterstitialActivity activity;

    CloseClickListener(InterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            if (InterstitialActivity.interstitialView.getInterstitialAdListener() != null) {
                InterstitialActivity.interstitialView.getInterstitialAdListener().onDismiss(InterstitialActivity.interstitialView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.trackAndFinish();
    }
}
