/*
 * Requests Toutiao feed ads for the adapter at an accepted image size and reports the result
 * through the adapter. load parses the size, builds a slot for the first placement id and asks a
 * TTAdNative made from the adapter's context to load, with this object as listener. Errors become
 * code 12 vendor errors on the adapter; each loaded feed ad is wrapped as a ToutiaoNativeAd and
 * all are reported in one list.
 */
package net.vallara.ads.adadapter.ToutiaoNativeAdapter;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdError;

/**
 * Loads a Toutiao native (feed) ad for the adapter's first placement id.
 */
class ToutiaoNativeLoader implements TTAdNative.FeedAdListener {
    final ToutiaoNativeAdapter adapter;

    ToutiaoNativeLoader(ToutiaoNativeAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The size is width x height in px, e.g. "690x388".
     */
    void load(String imageSize) {
        // "690x388" gives width 690 and height 388; a size with no "x" or with a part that is not
        // a number throws here, before any request goes out.
        String[] size = imageSize.split("x");
        AdSlot slot = new AdSlot.Builder().setCodeId(adapter.vendorConfig.getPlacementIds()[0])
                .setImageAcceptedSize(Integer.parseInt(size[0]), Integer.parseInt(size[1])).build();
        TTAdSdk.getAdManager().createAdNative(adapter.context).loadFeedAd(slot, this);
    }

    @Override
    public void onError(int code, String message) {
        adapter.notifyLoadFailed(AdError.createVendorError("ToutiaoNative", code + " " + message));
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        List<Ad> loaded = new ArrayList<>();
        for (TTFeedAd ad : ads) {
            loaded.add(new ToutiaoNativeAd(adapter.vendorConfig, ad));
        }
        adapter.notifyAdsLoaded(loaded);
    }
}
