/*
 * Keeps a per-ad-placement cache of native ads and serves them to callers, alongside pass-through
 * preload and fetch calls. cacheAd fills the shared static map. getCpm peeks at the head of a
 * placement's list, and popCachedAd (behind preloadFromCache and loadFromCache) removes from that
 * head; both discard any expired ads they meet on the way. fetchNativeAd draws from AdCache
 * instead of this map. Every fetch or cache load first stamps the placement's request time through
 * recordRequest.
 */
package app.nativead.inner;

import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.nativead.NativeAd;
import net.vallara.ads.nativestandby.NativeStandbyManager;

public class NativeAdCache {
    private static final String TAG = "NativeAdWrapper";
    /**
     * Keyed by ad placement. Each list is re-sorted with CpmDescendingComparator whenever a second
     * or later ad is added, and readers always take from index 0.
     */
    private static Map<String,List<net.vallara.ads.base.NativeAd>> adCache = new ConcurrentHashMap<>();
    /**
     * Last request time per ad placement in epoch milliseconds, overwritten on each recordRequest.
     */
    private static Map<String,Long> lastRequestTime = new HashMap<>();
    private static boolean enabled = false;

    public static float getCpm(String adPlacement)
    {
        if(!adCache.containsKey(adPlacement))
            return 0f;
        if(adCache.get(adPlacement).isEmpty())
            return 0f;
        List<net.vallara.ads.base.NativeAd> adList = adCache.get(adPlacement);
        // Expired ads at the front are removed in place until a live one is found, so this call
        // also prunes the cache. Example: [expired, 2.5, 1.0] drops the first entry and returns
        // 2.5. A list holding only expired ads ends up empty and yields 0.
        Iterator<net.vallara.ads.base.NativeAd> iterator = adList.iterator();
        while (iterator.hasNext())
        {
            net.vallara.ads.base.NativeAd ad = iterator.next();
            if(!ad.isExpired())
                return ad.getCpmInfo();
            else
                iterator.remove();
        }
        return 0f;
    }

    public static InnerNativeAdLoader createNativeAdLoader(String appPlacement, String adPlacement)
    {
        return new InnerNativeAdLoader(appPlacement,adPlacement);
    }

    /**
     * Forwards posID and adPlacement to the standby manager; appPlacement is used only in the log
     * line.
     */
    public static void preloadNativeAd(int posID, String appPlacement,String adPlacement)
    {
        NativeStandbyManager.getInstance().preload(posID, adPlacement);
        IRGLog.i(TAG, "AcbNativeAdManagerWrapper preload() " + appPlacement + " " + adPlacement);
    }

    public static void cacheAd(NativeAd ad)
    {
        String adPlacement = ad.getAdPlacement();
        // The first ad for a placement gets a fresh list with no sort, since a single element is
        // already ordered.
        if(adCache.containsKey(adPlacement))
        {
            adCache.get(adPlacement).add(ad.getAd());
            Collections.sort(adCache.get(adPlacement),new CpmDescendingComparator());
        }
        else
        {
            List<net.vallara.ads.base.NativeAd> cacheList = new ArrayList<>();
            cacheList.add(ad.getAd());
            adCache.put(adPlacement,cacheList);
        }
    }

    private static void setEnabled(boolean enabled) {
        NativeAdCache.enabled = enabled;
    }

    public static NativeAd fetchNativeAd(String appPlacement, String adPlacement) {
        recordRequest(adPlacement);
        // Requests a single ad. Only index 0 is wrapped, and an empty result returns null.
        List<net.vallara.ads.base.NativeAd> ownFetchAdList = AdCache.fetchAds(adPlacement,1);
        if(ownFetchAdList.isEmpty()) {
            IRGLog.i(TAG, "AcbNativeAdManagerWrapper fetch() " + appPlacement + " " + adPlacement + " fetch_failed");
            return null;
        }
        else {
            IRGLog.i(TAG, "AcbNativeAdManagerWrapper fetch() " + appPlacement + " " + adPlacement + " fetch_succeed");
            return new NativeAd(appPlacement,adPlacement,ownFetchAdList.get(0));
        }

    }

    static void recordRequest(String adPlacement) {
        if (lastRequestTime.containsKey(adPlacement)) {
            long timeDelta = System.currentTimeMillis() - lastRequestTime.get(adPlacement);
        }
        lastRequestTime.put(adPlacement, System.currentTimeMillis());
    }



    public static NativeAd preloadFromCache(String appPlacement, String adPlacement) {
        recordRequest(adPlacement);
        NativeAd ad = popCachedAd(appPlacement, adPlacement);
        if (ad != null) {
            IRGLog.i(TAG, "AcbNativeAdManagerWrapper preload() " + appPlacement + " " + adPlacement + " fetch succeed from cache");
        }
        return ad;
    }

    public static NativeAd loadFromCache(String appPlacement, String adPlacement) {
        recordRequest(adPlacement);
        NativeAd ad = popCachedAd(appPlacement, adPlacement);
        if (ad != null) {
            IRGLog.i(TAG, "AcbNativeAdManagerWrapper preload() " + appPlacement + " " + adPlacement + " load succeed from cache");
        }
        return ad;
    }


    /**
     * Removes ads from the head one by one, discarding expired ones, and wraps the first live ad.
     * That ad leaves the cache, so a second call returns the next one. Returns null when the
     * placement was never cached or every remaining ad has expired.
     */
    private static NativeAd popCachedAd(String appPlacement, String adPlacement) {
        List<net.vallara.ads.base.NativeAd> cacheList = adCache.get(adPlacement);
        if (cacheList == null) {
            return null;
        }
        while (!cacheList.isEmpty()) {
            net.vallara.ads.base.NativeAd adElement = cacheList.remove(0);
            if (!adElement.isExpired()) {
                return new NativeAd(appPlacement, adPlacement, adElement);
            }
        }

        return null;
    }

}
