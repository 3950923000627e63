/*
 * Bridges an SDK native-ad click to the app-level NativeAd.ClickListener: onAdClicked logs the
 * wrapper's app and ad placements and then calls onAdClick, while display events are ignored.
 */
package app.nativead;

import com.welvanor.common.utils.IRGLog;


class AdClickForwarder implements net.vallara.ads.base.NativeAd.NativeAdListener {
    final NativeAd nativeAd;
    final NativeAd.ClickListener clickListener;

    AdClickForwarder(NativeAd nativeAd, NativeAd.ClickListener clickListener) {
        this.nativeAd = nativeAd;
        this.clickListener = clickListener;
    }

    @Override
    public void onAdClicked(net.vallara.ads.base.NativeAd ad) {
        IRGLog.i("NativeAdWrapper", "AcbNativeAdWrapper setNativeClickListener() " + nativeAd.appPlacement + nativeAd.adPlacement + " Clicked");
        clickListener.onAdClick();
    }

    @Override
    public void onAdDisplayed() {
    }

}
