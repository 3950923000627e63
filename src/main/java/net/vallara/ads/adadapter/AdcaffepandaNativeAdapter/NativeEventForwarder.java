/*
 * Forwards the SDK's show and click callbacks to the owning AdcaffeNativeAd as displayed and
 * clicked notifications. It is installed only on an ad that has already loaded, so the load and
 * failure callbacks are left empty.
 */
package net.vallara.ads.adadapter.AdcaffepandaNativeAdapter;

import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;
import com.ad.adcaffe.adview.native_ad.NativeAdManager;

class NativeEventForwarder implements NativeAdManager.NativeAdListener {

    final AdcaffeNativeAd owner;

    NativeEventForwarder(AdcaffeNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoaded(AdCaffeNativeAd adCaffeNativeAd) {
    }

    @Override
    public void onNoAdAvailable() {

    }

    @Override
    public void onShow() {
        owner.notifyNativeAdDisplayed();
    }

    @Override
    public void onAdClick() {
        owner.notifyNativeAdClicked();
    }

    @Override
    public void onFail(Exception e) {

    }

}
