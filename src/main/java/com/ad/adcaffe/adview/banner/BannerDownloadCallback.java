/*
 * AdClickHandler gets this from BannerClickListener; onBuyerTypeThreeClick has an empty body, so
 * the stored listener is never read.
 */
package com.ad.adcaffe.adview.banner;

import com.ad.adcaffe.download.AdClickHandler;

class BannerDownloadCallback implements AdClickHandler.OnBuyerTypeThreeClickListener {

    final BannerClickListener clickListener;

    BannerDownloadCallback(BannerClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onBuyerTypeThreeClick() {
    }
}
