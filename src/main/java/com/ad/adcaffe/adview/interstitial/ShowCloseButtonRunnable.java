/*
 * Makes the close button of the shared static interstitialView visible. If the view is not set,
 * the exception is only logged.
 */
package com.ad.adcaffe.adview.interstitial;

import android.view.View;

class ShowCloseButtonRunnable implements Runnable {
    final InterstitialActivity activity;

    ShowCloseButtonRunnable(InterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            InterstitialActivity.interstitialView.getCloseButton().setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
