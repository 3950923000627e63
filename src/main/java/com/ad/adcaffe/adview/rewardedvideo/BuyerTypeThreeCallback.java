/*
 * Callback the click handler invokes for a buyer-type-three click; it shows the view's progress
 * panel with empty text and a spinner, reaching the view through the owning AdClickListener.
 */
package com.ad.adcaffe.adview.rewardedvideo;

import android.view.View;

import com.ad.adcaffe.download.AdClickHandler;

class BuyerTypeThreeCallback implements AdClickHandler.OnBuyerTypeThreeClickListener {
    final AdClickListener listener;

    BuyerTypeThreeCallback(AdClickListener listener) {
        this.listener = listener;
    }

    public void onBuyerTypeThreeClick() {
        listener.videoView.progressContainer.setVisibility(View.VISIBLE);
        listener.videoView.progressInfo.setText("");
        listener.videoView.showProgressSpinner();
    }
}
