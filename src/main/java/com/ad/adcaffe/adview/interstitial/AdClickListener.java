/*
 * Handles a tap on the interstitial's image. The first tap on a displayed ad goes to the view's
 * click handler and is reported to the ad listener. Any exception is logged and reported to the
 * listener as onFail.
 */
package com.ad.adcaffe.adview.interstitial;

import android.view.View;

class AdClickListener implements View.OnClickListener {
    final InterstitialView view;

    AdClickListener(InterstitialView view) {
        this.view = view;
    }

    @Override
    public void onClick(View clicked) {
        try {
            // only the first click on the image is handled
            if (this.view.adDisplayed == null || this.view.clickCount != 0) {
                return;
            }

            // The count goes up before the handler runs, so a second tap is ignored even if
            // handling throws; release() sets it back to zero.
            this.view.clickCount++;
            this.view.mDownloadClickHelper.handleImageClick(this.view.adDisplayed, new BuyerTypeThreeCallback(this));
            if (this.view.mInterstitialAdListener != null) {
                this.view.mInterstitialAdListener.onClick(this.view.mInterstitialView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.view.mInterstitialAdListener != null) {
                this.view.mInterstitialAdListener.onFail(e);
            }
        }

    }
}
