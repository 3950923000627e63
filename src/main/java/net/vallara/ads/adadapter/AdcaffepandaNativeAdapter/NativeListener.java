/*
 * Load-phase listener that NativePreloadTask attaches to the SDK ad. A loaded ad is moved onto the
 * main handler as NativeLoadedTask. A failure is reported at once as a vendor load failure
 * carrying the exception message. No-ad, show and click callbacks are ignored; display events
 * reach NativeEventForwarder after the loaded ad takes over the listener.
 */
package net.vallara.ads.adadapter.AdcaffepandaNativeAdapter;

import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;
import com.ad.adcaffe.adview.native_ad.NativeAdManager;

import net.vallara.ads.base.AdError;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ThreadManager;

class NativeListener implements NativeAdManager.NativeAdListener {

    final AdcaffepandaNativeAdapter adapter;

    NativeListener(AdcaffepandaNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded(AdCaffeNativeAd adCaffeNativeAd) {
        ThreadManager.getInstance().getMainHandler().post(new NativeLoadedTask(this, adCaffeNativeAd));

    }

    @Override
    public void onNoAdAvailable() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onFail(Exception e) {
        AdLog.info("AdcaffepandaNativeAdapter", "onLoadFailed");
        adapter.notifyLoadFailed(AdError.createVendorError("Adcaffe Native",
                e.getMessage()));
    }
}
