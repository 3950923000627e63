/*
 * Runs one Baidu native request for its adapter and turns the answer into the adapter's load
 * result. Each response becomes a BaiducnNativeAd, and the whole list goes to notifyAdsLoaded. A
 * failure is passed on as a vendor error.
 */
package net.vallara.ads.adadapter.BaiducnNativeAdapter;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdError;

/**
 * Requests Baidu native ads for the adapter's first placement id.
 */
class NativeAdHolder implements BaiduNative.BaiduNativeNetworkListener {
    final BaiducnNativeAdapter adapter;

    NativeAdHolder(BaiducnNativeAdapter adapter) {
        this.adapter = adapter;
    }

    void load() {
        // Only the first id of getPlacementIds is requested. The holder itself is the listener, so
        // one of its two callbacks below ends the load.
        new BaiduNative(adapter.context, adapter.vendorConfig.getPlacementIds()[0], this).makeRequest();
    }

    @Override
    public void onNativeLoad(List<NativeResponse> responses) {
        List<Ad> loaded = new ArrayList<>();
        for (NativeResponse response : responses) {
            loaded.add(new BaiducnNativeAd(adapter.vendorConfig, response));
        }
        adapter.notifyAdsLoaded(loaded);
    }

    @Override
    public void onNativeFail(NativeErrorCode code) {
        adapter.notifyLoadFailed(AdError.createVendorError("BaiducnNative", code.name()));
    }
}
