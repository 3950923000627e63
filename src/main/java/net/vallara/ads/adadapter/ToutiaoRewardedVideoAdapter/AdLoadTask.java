/*
 * Loads a Toutiao rewarded video for the adapter when run and hears the outcome itself. run builds
 * a slot from the first placement id and asks a TTAdNative made from the adapter's context for a
 * rewarded video. A vendor error reaches the adapter as code 12; the loaded video is wrapped as a
 * ToutiaoRewardedAd and reported.
 */
package net.vallara.ads.adadapter.ToutiaoRewardedVideoAdapter;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Collections;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdError;

/**
 * Loads a Toutiao rewarded video for the adapter's first placement id.
 */
class AdLoadTask implements Runnable, TTAdNative.RewardVideoAdListener {
    final ToutiaoRewardedVideoAdapter adapter;

    AdLoadTask(ToutiaoRewardedVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        AdSlot slot = new AdSlot.Builder().setCodeId(adapter.vendorConfig.getPlacementIds()[0]).build();
        TTAdSdk.getAdManager().createAdNative(adapter.context).loadRewardVideoAd(slot, this);
    }

    @Override
    public void onError(int code, String message) {
        adapter.notifyLoadFailed(AdError.createVendorError("ToutiaoRewardedVideo", code + " " + message));
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // The vendor returns a single ad rather than a list, so it goes into a one-element list
        // and the adapter records a count of 1.
        adapter.notifyAdsLoaded(Collections.<Ad>singletonList(new ToutiaoRewardedAd(adapter.vendorConfig, ad)));
    }
}
