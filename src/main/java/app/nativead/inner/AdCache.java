package app.nativead.inner;

import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.NativeAd;
import net.vallara.ads.nativestandby.NativeStandbyManager;

class AdCache {
    private static final String TAG = "APP_NATIVE_AD_MANAGER";
    // Ads that arrived after their load was canceled; served to later requests
    static List<NativeAd> cachedAds = new ArrayList<>();

    /**
     * Every loader created here is positive, so cancel leaves its library load running and the
     * arriving ads land in cachedAds.
     */
    static PlacementAdLoader createLoader(String adPlacement) {
        return new PlacementAdLoader(adPlacement, true);
    }

    /**
     * Drains unexpired cached ads first. It fetches from the SDK only when none survive, and does
     * not top up a partial list.
     */
    static List<NativeAd> fetchAds(String adPlacement, int adCount) {
        IRGLog.d(TAG, "fetch(), adPlacement = " + adPlacement + ", adCount = " + adCount);
        List<NativeAd> adList = new ArrayList<>();
        while (!cachedAds.isEmpty() && adList.size() < adCount) {
            NativeAd ad = cachedAds.get(0);
            if (ad.isExpired()) {
                ad.release();
            } else {
                adList.add(ad);
            }
            cachedAds.remove(0);
        }
        if (!adList.isEmpty()) {
            IRGLog.d(TAG, "fetch(), result adList.size = " + adList.size());
            return adList;
        }
        return NativeStandbyManager.getInstance().fetch(adPlacement, adCount);
    }

    // Reads the config switch but always reports it as off
    private static boolean isManyInOneEnabled() {
        IRGConfig.optBoolean(false, "Application", "Ad", "ManyInOneTestSwitch");
        return false;
    }
}
