/*
 * Receives load results for the adapter's native ad during preload. A failure is reported at once
 * as a vendor error carrying the exception message, and a success is handed to NativeLoadedTask on
 * the handler. The click, show and no-ad callbacks do nothing here.
 */
package net.vallara.ads.adadapter.AdcaffepandaBannerAdapter;

import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;
import com.ad.adcaffe.adview.native_ad.NativeAdManager;

import net.vallara.ads.base.AdError;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ThreadManager;

class NativeListenerAdapter implements NativeAdManager.NativeAdListener {

    final AdcaffepandaBannerAdapter adapter;

    NativeListenerAdapter(AdcaffepandaBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdLoaded(AdCaffeNativeAd ad) {
        // The ad is passed on as given; NativeLoadedTask handles the null case.
        ThreadManager.getInstance().getHandler().post(new NativeLoadedTask(this, ad));
    }

    @Override
    public void onFail(Exception e) {
        AdLog.info("AdcaffepandaNativeAdapter", "onLoadFailed");
        adapter.notifyLoadFailed(AdError.createVendorError("Adcaffe Native", e.getMessage()));
    }

    @Override
    public void onNoAdAvailable() {

    }

    @Override
    public void onShow() {

    }
}
