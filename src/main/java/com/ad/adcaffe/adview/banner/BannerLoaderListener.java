/*
 * Receives AdLoader results for a BannerView. On success it copies the ad, its price and its buyer
 * type into the banner and passes the banner to the bid request listener; failures, including
 * exceptions thrown while doing that, go to onFail.
 */
package com.ad.adcaffe.adview.banner;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.network.AdLoader;

class   BannerLoaderListener implements AdLoader.AdListener {
    final BannerView banner;

    BannerLoaderListener(BannerView view) {
        this.banner = view;
    }

    @Override
    public void onFailed(Exception e) {
        this.banner.mBidRequestListener.onFail(e);
    }

    @Override
    public void onSuccess(Ad ad) {
        try {
            // These fields are what preload and showAd later read, so they must be set before
            // onResponse lets the caller continue.
            this.banner.adDisplayed = ad;
            this.banner.price = ad.price;
            this.banner.buyerType  = ad.buyertype;
            this.banner.mBidRequestListener.onResponse(banner.mBannerView);
        }
        catch (Exception e){
            banner.mBidRequestListener.onFail(e);
        }
    }
}
