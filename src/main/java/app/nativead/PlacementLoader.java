/*
 * Loads ads for one app placement by trying its mapped ad placements one after another until one
 * yields ads. load checks activity and the mapping, may serve one cached ad, and otherwise starts
 * loadNext; each step's PlacementLoadCallback either ends the chain or calls loadNext again.
 * Callers get onAdsLoaded per batch and then onLoadFailed, with null meaning a normal finish and a
 * PlacementStatus meaning failure. Example: placements [p1, p2], p1 finishes empty, p2 yields one
 * ad, so the listener sees onAdsLoaded then onLoadFailed(null).
 */
package app.nativead;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.NativeRelationship;
import app.util.PlacementStatus;
import app.nativead.inner.InnerNativeAdLoader;
import app.nativead.inner.NativeAdCache;

import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.List;

public class PlacementLoader {
    String appPlacement;
    /**
     * Current inner loader, null when idle or finished; cancel() acts on it.
     */
    InnerNativeAdLoader loader;

    public interface PlacementLoadListener {
        void onAdsLoaded(List<NativeAd> nativeAds);

        void onLoadFailed(@Nullable PlacementStatus placementStatus);
    }

    PlacementLoader(String appPlacement) {
        this.appPlacement = appPlacement;
    }

    /**
     * Consumes the head of placements, so the list must be non-empty; remove(0) on an empty list
     * throws.
     */
    final void loadNext(List<String> placements, PlacementLoadListener listener) {
        String placement = placements.remove(0);
        loader = NativeAdCache.createNativeAdLoader(appPlacement, placement);
        loader.load(new PlacementLoadCallback(this, placement, listener, placements));
    }

    public void cancel() {
        IRGLog.i("NativeAdWrapper", "AcbNativeAdLoaderWrapper cancel() " + appPlacement);
        if ( loader == null) {
            return;
        }
        loader.cancel();
        loader = null;
    }

    public void load(@NonNull PlacementLoadListener listener) {
        if (!AdManager.isPlacementActive(appPlacement)) {
            IRGLog.i("NativeAdWrapper", "AcbNativeAdLoaderWrapper load() " + appPlacement + " failed, because appPlacement is deactive");
            listener.onLoadFailed(new PlacementStatus(1));
        } else {
            List<String> adPlacementList = NativeRelationship.getNativePlacements(appPlacement, 1);
            if (adPlacementList.isEmpty()) {
                IRGLog.i("NativeAdWrapper", "AcbNativeAdLoaderWrapper load() " + appPlacement + " failed, because adPlacementList is empty");
                listener.onLoadFailed(new PlacementStatus(2));
                return;
            }
            if ( !AdManager.isEnabled() || AdManager.maxLocalScore(appPlacement) >= AdManager.maxRemoteScore(appPlacement)) {
                for (String placement : adPlacementList) {
                    NativeAd ad = NativeAdCache.loadFromCache(appPlacement, placement);
                    if (ad != null) {
                        List<NativeAd> ads = new ArrayList<>();
                        ads.add(ad);
                        listener.onAdsLoaded(ads);
                        // Null status marks a normal finish after the cached ad.
                        listener.onLoadFailed(null);
                        IRGLog.i("NativeAdWrapper", "AcbNativeAdLoaderWrapper load() " + appPlacement + " load from cache succeed");
                        return;
                    }
                }
            }
            loadNext(adPlacementList, listener);
        }
    }
}
