/*
 * Receives results from an AdLoader. On success it attaches the ad to the view, copies its price
 * and buyer type, and tells the bid listener. Load failures and exceptions while attaching go to
 * that listener's onFail, so mBidRequestListener must be set first.
 */
package com.ad.adcaffe.adview.interstitial;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.network.AdLoader;

class LoaderResultListener implements AdLoader.AdListener {
    final InterstitialView view;

    LoaderResultListener(InterstitialView view) {
        this.view = view;
    }

    @Override
    public void onFailed(Exception error) {
        this.view.mBidRequestListener.onFail(error);
    }

    @Override
    public void onSuccess(Ad ad) {
        try {
            this.view.adDisplayed = ad;
            this.view.price = ad.price;
            this.view.buyerType = ad.buyertype;
            this.view.mBidRequestListener.onResponse(this.view.mInterstitialView);
        } catch (Exception e) {
            e.printStackTrace();
            this.view.mBidRequestListener.onFail(e);
        }

    }
}
