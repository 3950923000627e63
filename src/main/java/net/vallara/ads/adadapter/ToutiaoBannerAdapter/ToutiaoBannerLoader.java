/*
 * Requests Toutiao express banners for the adapter and reports the result through the adapter.
 * load builds a slot from the adapter config's first placement id and asks a TTAdNative made from
 * the adapter's context for banners, with this object as listener. A vendor error reaches the
 * adapter as a code 12 error; a batch of ads is wrapped one by one and reported together.
 */
package net.vallara.ads.adadapter.ToutiaoBannerAdapter;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdError;

/**
 * Loads a Toutiao express banner for the adapter's first placement id.
 */
class ToutiaoBannerLoader implements TTAdNative.NativeExpressAdListener {
    final ToutiaoBannerAdapter adapter;

    ToutiaoBannerLoader(ToutiaoBannerAdapter adapter) {
        this.adapter = adapter;
    }

    void load() {
        // Needs at least one placement id; only the first is requested.
        AdSlot slot = new AdSlot.Builder().setCodeId(adapter.vendorConfig.getPlacementIds()[0]).build();
        TTAdSdk.getAdManager().createAdNative(adapter.context).loadBannerExpressAd(slot, this);
    }

    @Override
    public void onError(int code, String message) {
        adapter.notifyLoadFailed(AdError.createVendorError("ToutiaoBanner", code + " " + message));
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // Each vendor ad gets its own wrapper, so 3 vendor ads give 3 ads; an empty list is still
        // reported as loaded, with a count of 0.
        List<Ad> loaded = new ArrayList<>();
        for (TTNativeExpressAd ad : ads) {
            loaded.add(new ToutiaoBannerAd(adapter.vendorConfig, ad));
        }
        adapter.notifyAdsLoaded(loaded);
    }
}
