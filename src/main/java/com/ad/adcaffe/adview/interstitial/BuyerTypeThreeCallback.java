/*
 * AdClickListener passes this callback to the click handler. When the handler reports a buyer type
 * three click, the callback shows the view's progress container, clears its info text and shows
 * the spinner.
 */
package com.ad.adcaffe.adview.interstitial;

import android.view.View;

import com.ad.adcaffe.download.AdClickHandler;

class BuyerTypeThreeCallback implements AdClickHandler.OnBuyerTypeThreeClickListener {
        final AdClickListener owner;

        BuyerTypeThreeCallback(AdClickListener owner) {
            this.owner = owner;
        }

        @Override
        public void onBuyerTypeThreeClick() {
            owner.view.progressBarContainer.setVisibility(View.VISIBLE);
            owner.view.info.setText("");
            owner.view.showProgressSpinner();
        }
    }
