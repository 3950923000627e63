package app.nativead.inner;

import android.os.Handler;

import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.NativeAd;
import net.vallara.ads.nativestandby.NativeAdLoader;
import net.vallara.ads.nativestandby.NativeStandbyManager;

/**
 * Loads ads for one ad placement, from AdCache.cachedAds first and otherwise through the SDK's
 * NativeStandbyManager.
 */
class PlacementAdLoader {
    private static final String TAG = "APP_NATIVE_AD_LOADER";
    String adPlacement;
    boolean canceled;
    NativeAdLoader libraryLoader;
    boolean positive;

    PlacementAdLoader(String adPlacement, boolean positive) {
        this.adPlacement = adPlacement;
        this.positive = positive;
    }

    /**
     * canceled is always set, so callbacks stop forwarding and late ads go to the cache. Only a
     * non-positive loader calls libraryLoader.cancel() and clears the field.
     */
    void cancel() {
        canceled = true;
        if ( libraryLoader == null) {
            return;
        }
        if (!positive) {
            libraryLoader.cancel();
            libraryLoader = null;
            IRGLog.d(TAG, "cancel(), cancel loader");
        }
    }

    void load(int adCount, NativeAdLoader.LoadCallback loadCallback) {
        IRGLog.d(TAG, "load(), adCount = " + adCount + ", adPlacement = " + adPlacement + ", isPositive = " + positive);
        // Ignored while a library load exists, when the callback is null, or after cancel. The
        // cache path leaves libraryLoader null.
        if ( libraryLoader == null &&  loadCallback != null && !canceled) {
            if (!AdCache.cachedAds.isEmpty()) {
                List<NativeAd> adList = new ArrayList<>();
                // Takes up to adCount unexpired ads from the head of the list. Expired ads are
                // released and dropped. Example: adCount 1 with [expired, fresh] returns the fresh
                // one.
                while (!AdCache.cachedAds.isEmpty() && adList.size() < adCount) {
                    NativeAd ad = AdCache.cachedAds.get(0);
                    if (ad.isExpired()) {
                        ad.release();
                    } else {
                        adList.add(ad);
                    }
                    AdCache.cachedAds.remove(0);
                }
                if (!adList.isEmpty()) {
                    // Deliver the cached ads asynchronously, then report the load as finished
                    NativeAdLoader loader = NativeStandbyManager.getInstance().createLoader(adPlacement);
                    // new Handler() binds to the calling thread's Looper, so load must run on a
                    // thread that has one.
                    Handler handler = new Handler();
                    handler.post(new AdsReceivedNotifier(this, loadCallback, loader, adList));
                    handler.post(new AdsFinishedNotifier(this, loadCallback, loader));
                    return;
                }
            }
            IRGLog.d(TAG, "load(), start load");
            libraryLoader = NativeStandbyManager.getInstance().createLoader(adPlacement);
            libraryLoader.load(adCount, new CountingLoadCallback(this, loadCallback, adCount));
        }
    }
}
