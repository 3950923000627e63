/*
 * Makes the shared interstitialView's close button visible unless it already is. The null check on
 * the shared view comes first, so nothing happens when no view is set.
 */
package com.ad.adcaffe.adview.interstitial;

import android.view.View;

class ShowCloseIfHiddenRunnable implements Runnable {
    final InterstitialActivity activity;

    ShowCloseIfHiddenRunnable(InterstitialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (InterstitialActivity.interstitialView != null && InterstitialActivity.interstitialView.getCloseButton().getVisibility() != View.VISIBLE) {
            InterstitialActivity.interstitialView.getCloseButton().setVisibility(View.VISIBLE);
        }
    }
}
