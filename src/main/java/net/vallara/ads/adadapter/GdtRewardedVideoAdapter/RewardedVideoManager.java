package net.vallara.ads.adadapter.GdtRewardedVideoAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.base.Ad;
import net.vallara.ads.common.AdsError;

/**
 * Loads the GDT rewarded videos of the adapters, one at a time per placement id: a new load of an
 * id takes the place of the one still running, whose video is then dropped, and a released
 * adapter gets nothing.
 */
final class RewardedVideoManager {
    private static final RewardedVideoManager INSTANCE = new RewardedVideoManager();

    private final Map<String, RewardedVideoAdListener> loads = new HashMap<>();

    static RewardedVideoManager getInstance() {
        return INSTANCE;
    }

    synchronized void load(String posId, GdtRewardedVideoAdapter adapter) {
        RewardedVideoAdListener ad = (RewardedVideoAdListener) adapter.createAd(adapter.vendorConfig);
        loads.put(posId, ad);
        ad.load(adapter, posId);
    }

    synchronized void release(String posId, GdtRewardedVideoAdapter adapter) {
        if (loads.containsKey(posId) && loads.get(posId).adapter == adapter) {
            loads.remove(posId);
        }
    }

    /**
     * The end of a load: the video, or the vendor's error when it failed.
     */
    void onLoaded(String posId, RewardedVideoAdListener ad, AdsError error) {
        synchronized (this) {
            if (loads.get(posId) != ad) {
                ad.release();
                return;
            }
            loads.remove(posId);
        }
        if (error != null) {
            ad.adapter.notifyLoadFailed(error);
        } else {
            ad.adapter.notifyAdsLoaded(Collections.<Ad>singletonList(ad));
        }
    }
}
