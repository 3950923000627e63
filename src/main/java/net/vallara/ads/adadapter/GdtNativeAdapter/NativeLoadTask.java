/*
 * Run as a Runnable, it builds the adapter's NativeUnifiedAD for the first placement id, applies
 * the adapter's video settings and asks for one ad. Loaded data is kept in adapter.adDataList and
 * wrapped as GdtNativeAds in adapter.cachedAds, which go to notifyAdsLoaded. A miss becomes a
 * vendor error.
 */
package net.vallara.ads.adadapter.GdtNativeAdapter;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AdError;

/**
 * Loads one GDT native ad for the adapter's first placement id.
 */
class NativeLoadTask implements Runnable, NativeADUnifiedListener {
    final GdtNativeAdapter adapter;

    NativeLoadTask(GdtNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.nativeUnifiedAD = new NativeUnifiedAD(adapter.context, adapter.vendorConfig.getPlacementIds()[0], this);
        adapter.configureVideo();
        adapter.nativeUnifiedAD.loadData(1);
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        // Both the raw data and the wrappers stay on the adapter until NativeRefreshTask nulls
        // them on release.
        adapter.adDataList = ads;
        adapter.cachedAds = new ArrayList<>();
        for (NativeUnifiedADData data : ads) {
            adapter.cachedAds.add(new GdtNativeAd(adapter.vendorConfig, data));
        }
        adapter.notifyAdsLoaded(adapter.cachedAds);
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError error) {
        adapter.notifyLoadFailed(AdError.createVendorError("GdtNative", error.getErrorCode() + " " + error.getErrorMsg()));
    }
}
