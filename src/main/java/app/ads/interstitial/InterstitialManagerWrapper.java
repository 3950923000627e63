/*
 * Static entry points for interstitials, addressed by app placement. Each method maps the app
 * placement to its ad placements through InterstitialPlacements. It then queries or drives
 * InnerInterstitialAdManager for those ad placements in list order. fetchCpmFirst is static state
 * shared by all callers and set through setFetchCpmFirst. It decides whether fetchOne takes the
 * first ad placement that yields an ad or the one reporting the highest CPM. createLoader hands
 * out an InterstitialLoaderWrapper for asynchronous loads. lastAccessTimes keeps the last recorded
 * access time per app placement.
 */
package app.ads.interstitial;

import android.app.Activity;

import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.AdActiveHelper.InterstitialPlacements;
import app.ads.interstitial.inner.InnerInterstitialAdManager;
import net.vallara.ads.interstitial.InterstitialAdManager;

public class InterstitialManagerWrapper {
    /**
     * ConcurrentHashMap rejects null keys, so recordAccessTime with a null app placement throws
     * NullPointerException.
     */
    private static final Map<String, Long> lastAccessTimes = new ConcurrentHashMap<>();
    /**
     * Starts false, so fetchOne uses list order until setFetchCpmFirst(true) is called.
     */
    private static boolean fetchCpmFirst = false;

    /**
     * No lookup happens here; the ad placements are resolved only when the loader's load runs.
     */
    public static InterstitialLoaderWrapper createLoader(String appPlacement) {
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper createLoaderWithPlacement() appPlacement : " + appPlacement);
        return new InterstitialLoaderWrapper(appPlacement);
    }

    /**
     * Each ad placement is asked for i ads. For example, i = 2 over three ad placements sends
     * three preload requests of 2 each.
     */
    public static void preload(int i, String appPlacement) {
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper preload() appPlacement : " + appPlacement + " count " + i);
        List<String> adPlacements = InterstitialPlacements.getInterstitialPlacements(appPlacement);
        if (adPlacements == null || adPlacements.isEmpty()) {
            IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper preload() adPlacements is null return ");
            return;
        }
        for (String str : adPlacements) {
            InnerInterstitialAdManager.preload(appPlacement, i, str);
            IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper preload() adplacement : " + str);
        }
    }

    /**
     * Sets the SDK manager's current activity.
     */
    public static void bindActivity(Activity activity) {
        InterstitialAdManager.getInstance().setCurrentActivity(activity);
    }

    public static void setFetchCpmFirst(boolean cpmFirst) {
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper setFetchCpmFirst() cpmFirst " + cpmFirst);
        fetchCpmFirst = cpmFirst;
    }

    /**
     * The result is never null. It is empty when the app placement has no ad placements or when
     * nothing could be fetched.
     */
    public static List<InterstitialAdWrapper> fetchOne(String appPlacement) {
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() appPlacement : " + appPlacement);
        List<String> adPlacements = InterstitialPlacements.getInterstitialPlacements(appPlacement);
        if (adPlacements == null || adPlacements.isEmpty()) {
            return new ArrayList<>();
        }
        StringBuilder abMap = new StringBuilder();
        List<InterstitialAdWrapper> results = new ArrayList<>();
        // In list order, each ad placement is asked for one ad until one yields a non-empty
        // result.
        if (!fetchCpmFirst) {
            // Fetch one by one, break when first success
            for (String adPlacement : adPlacements) {
                results.addAll(InnerInterstitialAdManager.fetch(appPlacement, adPlacement, 1));
                IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() no cpm ");
                if (results.size() > 0) {
                    break;
                }
            }
        } else {
            // maxCpm starts at 0 and the comparison below is strict. Placements reporting 0 or
            // less are therefore never chosen, and on a tie the earlier placement wins. For
            // example, A 0.5, B 1.2 and C 1.2 selects B.
            float maxCpm = 0;
            String bestAdplacement = null;
            for (String adPlacement : adPlacements) {
                float highestCpm = InnerInterstitialAdManager.getHighestCpm(adPlacement);
                if (highestCpm > 0) {
                    abMap.append(adPlacement).append("-").append(String.valueOf(highestCpm)).append("&");
                }
                if (highestCpm > maxCpm) {
                    maxCpm = highestCpm;
                    bestAdplacement = adPlacement;
                }
                IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() adPlacement : " + adPlacement + " cpm " + highestCpm);
            }
            // If no placement reported a CPM above 0, nothing is fetched and the result stays
            // empty.
            if (bestAdplacement != null) {
                IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() adPlacementToFetch : " + bestAdplacement + " Highest cpm " + maxCpm);
                // Only the chosen placement is fetched. If it yields nothing, no other placement
                // is tried.
                results.addAll(InnerInterstitialAdManager.fetch(appPlacement, bestAdplacement, 1));
            }
        }
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper fetchOne() result  : " + results);
        return results;
    }

    /**
     * Sums the cached ad counts of every ad placement. It returns 0 when the app placement has
     * none.
     */
    public static int getAdsCount(String appPlacement) {
        List<String> adPlacements = InterstitialPlacements.getInterstitialPlacements(appPlacement);
        if (adPlacements == null || adPlacements.isEmpty()) {
            IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper getAdsCountInPlacement() adplacements is null return 0 ");
            return 0;
        }
        int count = 0;
        for (String adPlacement : adPlacements) {
            count += InnerInterstitialAdManager.getAdsCount(adPlacement);
        }
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper getAdsCountInPlacement() count return " + count);
        return count;
    }

    /**
     * Returns true at the first ad placement with a count above 0, without checking the rest.
     */
    public static boolean isAdAvailable(String appPlacement) {
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper isAdAvailableInPlacement(), appplacement: " + appPlacement);
        List<String> adPlacements = InterstitialPlacements.getInterstitialPlacements(appPlacement);
        if (adPlacements == null || adPlacements.isEmpty()) {
            IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper isAdAvailableInPlacement() adplacement null return false");
            return false;
        }
        for (String adPlacement : adPlacements) {
            if (InnerInterstitialAdManager.getAdsCount(adPlacement) > 0) {
                IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper isAdAvailableInPlacement() return true");
                return true;
            }
        }
        IRGLog.i("InterstitialAdWrapper", "AcbInterstitialAdManagerWrapper isAdAvailableInPlacement() no AD prepared return false ");
        return false;
    }

    public static void recordAccessTime(String appPlacement) {
        if (lastAccessTimes.containsKey(appPlacement)) {
            long interval = System.currentTimeMillis() - lastAccessTimes.get(appPlacement);
        }
        // Overwrites any earlier time stored for this app placement.
        lastAccessTimes.put(appPlacement, System.currentTimeMillis());
    }
}
