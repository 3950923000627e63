/*
 * Loads Toutiao interstitial express ads for the adapter when run, acting as its own listener. run
 * builds a slot from the first placement id and asks a TTAdNative made from the adapter's context
 * for an interaction express ad, and the SDK then calls back here. Errors reach the adapter as
 * code 12 vendor errors; loaded ads are each wrapped as ToutiaoInterstitialAd and reported as one
 * list.
 */
package net.vallara.ads.adadapter.ToutiaoInterstitialAdapter;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdError;

/**
 * Loads a Toutiao interstitial (an express ad shown over an Activity) for the adapter's first
 * placement id.
 */
class InterstitialLoadTask implements Runnable, TTAdNative.NativeExpressAdListener {
    final ToutiaoInterstitialAdapter adapter;

    InterstitialLoadTask(ToutiaoInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Needs at least one placement id; only the first is requested.
        AdSlot slot = new AdSlot.Builder().setCodeId(adapter.vendorConfig.getPlacementIds()[0]).build();
        TTAdSdk.getAdManager().createAdNative(adapter.context).loadInteractionExpressAd(slot, this);
    }

    @Override
    public void onError(int code, String message) {
        // For example code 5 with message "bad slot" becomes code 12 with message
        // "ToutiaoInterstitial: 5 bad slot".
        adapter.notifyLoadFailed(AdError.createVendorError("ToutiaoInterstitial", code + " " + message));
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        List<Ad> loaded = new ArrayList<>();
        for (TTNativeExpressAd ad : ads) {
            loaded.add(new ToutiaoInterstitialAd(adapter.vendorConfig, ad));
        }
        adapter.notifyAdsLoaded(loaded);
    }
}
