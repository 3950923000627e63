/*
 * Keeps the static set of active app placements and gates preload, fetchOne, isAdAvailable and
 * markLoaded on it, logging and failing when a placement is off. PlacementChanges batches
 * activations into commit, which maps app placements to ad placements through NativeRelationship
 * and hands the resulting sets to NativeStandbyManager. fetchOne and PlacementLoader make the same
 * choice: when the enabled flag is off, or the best cached CPM is at least the best standby CPM, a
 * cached ad is tried before a fresh fetch.
 */
package app.nativead;

import app.ads.NativeRelationship;
import app.nativead.inner.NativeAdCache;

import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.vallara.ads.nativestandby.NativeStandbyManager;

public class AdManager {
    /**
     * While false, fetchOne and PlacementLoader.load skip the CPM comparison and always try cached
     * ads first.
     */
    private static boolean enabled;
    /**
     * Last markLoaded time per app placement, overwritten on each call.
     */
    private static Map<String, Long> lastLoadTimes = new HashMap<>();
    /**
     * Replaced as a whole inside commit while holding this set's lock.
     */
    private static Set<String> activePlacements = new HashSet<>();
    /**
     * App placements that markLoaded saw while active; nothing in this class removes entries.
     */
    private static Set<String> loadedPlacements = new HashSet<>();

    public static PlacementLoader createLoader(String str) {
        return new PlacementLoader(str);
    }

    /**
     * Asks NativeAdCache to preload count ads for each ad placement mapped with argument 1; an
     * inactive placement only logs.
     */
    public static void preload(int count, String appPlacement) {
        StringBuilder sb;
        if (!isPlacementActive(appPlacement)) {
            sb = new StringBuilder();
            sb.append("AcbNativeAdManagerWrapper preload() ");
            sb.append(appPlacement);
            sb.append(" failed, because appPlacement is deactive");
        } else {
            for (String adPlacement : NativeRelationship.getNativePlacements(appPlacement, 1)) {
                NativeAdCache.preloadNativeAd(count, appPlacement, adPlacement);
            }
            sb = new StringBuilder();
            sb.append("AcbNativeAdManagerWrapper preload() ");
            sb.append(appPlacement);
        }
        IRGLog.i("NativeAdWrapper", sb.toString());
    }

    public static void cacheAd(NativeAd ad) {
        NativeAdCache.cacheAd(ad);
    }

    /**
     * New active set is old minus deactivates plus activates. Example: active {A} with A mapping
     * to {x,y}, activating B mapping to {y,z} and deactivating A gives new {B}, ad activations
     * {y,z}, and ad deactivations {x,y} minus {y,z} = {x}.
     */
    static void commit(Set<String> activates, Set<String> deactivates) {
        Set<String> placements;
        synchronized (activePlacements) {
            placements = new HashSet<>(activePlacements);
            placements.removeAll(deactivates);
            placements.addAll(activates);
            Set<String> adActivates = new HashSet<>();
            for (String appPlacement : placements) {
                adActivates.addAll(NativeRelationship.getNativePlacements(appPlacement, 0));
            }
            Set<String> adDeactivates = new HashSet<>();
            for (String appPlacement : activePlacements) {
                adDeactivates.addAll(NativeRelationship.getNativePlacements(appPlacement, 0));
            }
            adDeactivates.removeAll(adActivates);
            // The SDK gets the deactivation list before the activation list. A shared ad placement
            // appears only in the activation list.
            NativeStandbyManager.getInstance().deactivatePlacements((String[]) adDeactivates.toArray(new String[adDeactivates.size()]));
            NativeStandbyManager.getInstance().activatePlacements((String[]) adActivates.toArray(new String[adActivates.size()]));
            // The set is swapped only after both SDK calls, still under the lock, so
            // isPlacementActive sees the new set once commit returns.
            activePlacements.clear();
            activePlacements.addAll(placements);
            IRGLog.i("NativeAdWrapper", "AcbNativeAdManagerWrapper commit() deactive " + adDeactivates);
            IRGLog.i("NativeAdWrapper", "AcbNativeAdManagerWrapper commit() active " + adActivates);
        }
    }

    public static void setEnabled(boolean enabled) {
        AdManager.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns at most one ad, or an empty list on failure or an inactive placement. The cache is
     * scanned with preloadFromCache only when the flag is off or local CPM is not lower than
     * remote; otherwise, or with no cache hit, fetchNativeAd is tried per ad placement in order
     * and the first non-null result wins.
     */
    public static List<NativeAd> fetchOne(String appPlacement) {
        List<NativeAd> nativeAds = new ArrayList<>();
        StringBuilder sb;
        if (isPlacementActive(appPlacement)) {
            List<String> placements = NativeRelationship.getNativePlacements(appPlacement, 1);
            if (!enabled || maxLocalScore(appPlacement) >= maxRemoteScore(appPlacement)) {
                for (String placement : placements) {
                    NativeAd ad = NativeAdCache.preloadFromCache(appPlacement, placement);
                    if (ad != null) {
                        nativeAds.add(ad);
                        sb = new StringBuilder();
                        sb.append("AcbNativeAdManagerWrapper fetchOne() ");
                        sb.append(appPlacement);
                        sb.append(" ");
                        sb.append(placement);
                        sb.append(" success");
                        IRGLog.i("NativeAdWrapper", sb.toString());
                        return nativeAds;
                    }
                }
            }
            Iterator<String> iterator = placements.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    sb = new StringBuilder();
                    sb.append("AcbNativeAdManagerWrapper fetchOne() ");
                    sb.append(appPlacement);
                    sb.append(" failed");
                    IRGLog.i("NativeAdWrapper", sb.toString());
                    return nativeAds;
                }
                String placement = iterator.next();
                NativeAd ad2 = NativeAdCache.fetchNativeAd(appPlacement, placement);
                if (ad2 != null) {
                    nativeAds.add(ad2);
                    sb = new StringBuilder();
                    sb.append("AcbNativeAdManagerWrapper fetchOne() ");
                    sb.append(appPlacement);
                    sb.append(" ");
                    sb.append(placement);
                    break;
                }
            }
            // Reached only through the break, since the failing path returns inside the loop.
            sb.append(" success");
        } else {
            sb = new StringBuilder();
            sb.append("AcbNativeAdManagerWrapper fetchOne() ");
            sb.append(appPlacement);
            sb.append(" failed because appplacment is deactive");
        }
        IRGLog.i("NativeAdWrapper", sb.toString());
        return nativeAds;
    }

    /**
     * Best standby CPM over the mapped ad placements, floored at 0. Example: top CPMs 1.5 and 0.8
     * take score from 0 to 1.5, then it stays 1.5; an empty mapping or all-negative values give 0.
     */
    static float maxRemoteScore(String appPlacement) {
        float score = 0.0f;
        for (String placement : NativeRelationship.getNativePlacements(appPlacement, 1)) {
            float remoteScore = NativeStandbyManager.getInstance().getTopCpm(placement);
            if (score >= remoteScore) {
                remoteScore = score;
            }
            score = remoteScore;
        }
        return score;
    }

    /**
     * Same maximum over NativeAdCache.getCpm; callers compare with >=, so a tie favours the cache.
     */
    static float maxLocalScore(String appPlacement) {
        float score = 0.0f;
        for (String placement : NativeRelationship.getNativePlacements(appPlacement, 1)) {
            float localScore = NativeAdCache.getCpm(placement);
            if (score >= localScore) {
                localScore = score;
            }
            score = localScore;
        }
        return score;
    }

    /**
     * True only if the placement is active and at least one mapped ad placement makes getAdCount
     * return more than 0.
     */
    public static boolean isAdAvailable(String str) {
        IRGLog.i("NativeAdWrapper", "AcbNativeAdManagerWrapper isAdAvailableInPlacement() " + str);
        if (!isPlacementActive(str)) {
            IRGLog.i("NativeAdWrapper", "AcbNativeAdManagerWrapper isAdAvailableInPlacement() " + str + " is not activated, return");
            return false;
        }
        List<String> nativePlacements = NativeRelationship.getNativePlacements(str, 1);
        if (nativePlacements == null || nativePlacements.isEmpty()) {
            return false;
        }
        Iterator<String> iterator = nativePlacements.iterator();
        while (iterator.hasNext()) {
            // Only the standby SDK is asked, so ads held by NativeAdCache do not count here.
            if (NativeStandbyManager.getInstance().getAdCount(iterator.next()) > 0) {
                return true;
            }
        }
        return false;
    }

    static boolean isPlacementActive(String placement) {
        return activePlacements.contains(placement);
    }

    static boolean isPlacementLoaded(String placement) {
        return loadedPlacements.contains(placement);
    }

    /**
     * Inactive placements are ignored; otherwise the placement is marked loaded and stamped with
     * the current time.
     */
    public static void markLoaded(String appPlacement) {
        if (!activePlacements.contains(appPlacement)) {
            return;
        }
        loadedPlacements.add(appPlacement);
        if (lastLoadTimes.containsKey(appPlacement)) {
            System.currentTimeMillis();
            lastLoadTimes.get(appPlacement).longValue();
        }
        lastLoadTimes.put(appPlacement, System.currentTimeMillis());
    }
}
