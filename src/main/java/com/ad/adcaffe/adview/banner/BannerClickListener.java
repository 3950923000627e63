/*
 * Handles taps on the banner's image view. Only the first tap while an ad is attached goes to
 * AdClickHandler and is reported to the banner ad listener; later taps do nothing until release
 * sets the shared count back to zero.
 */
package com.ad.adcaffe.adview.banner;

import android.util.Log;
import android.view.View;

import com.ad.adcaffe.network.NetworkConstants;

class BannerClickListener implements View.OnClickListener {
    final BannerView banner;

    BannerClickListener(BannerView view) {
        this.banner = view;
    }

    @Override
    public void onClick(View view) {
        Log.i(NetworkConstants.LOG_TAG, "Banner AD click");
        try {
            if (this.banner.adDisplayed == null)
                return;
            // clickCount lives on BannerView and is zeroed by init and release, so any nonzero
            // value makes this handler a no-op.
            if (this.banner.clickCount == 0) {
                this.banner.clickCount++;
                Log.d("DownloadTest", "direct ctatype:" + this.banner.adDisplayed.ctatype);
                this.banner.mDownloadClickHelper.handleImageClick(this.banner.adDisplayed, new BannerDownloadCallback(this));
                this.banner.mBannerAdListener.onClick(this.banner.mBannerView);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown by the click handler or listener is passed to the banner ad
            // listener's onFail instead of escaping the UI callback.
            this.banner.mBannerAdListener.onFail(e);
            return;
        }
    }
}
