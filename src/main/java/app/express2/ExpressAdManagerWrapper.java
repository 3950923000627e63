/*
 * Keeps the process-wide set of activated app placements and maps each one onto ad placements
 * through ExpressRelationship, then asks ExpressAdManager to activate, preload, count, price or
 * choose among them. commit() rebuilds the activated set from a desired active set and inactive
 * set. chooseAdPlacement without fetch, preload, getAdsCount, getMaxCpm, isAdAvailable and
 * markFetched return an empty or zero result, or do nothing, for an app placement outside that
 * set. getExpressPlacements is called with 0 when working out which ad placements to activate and
 * with 1 when reading ads. All three fields are static, so every caller shares them.
 */
package app.express2;

import app.ads.ExpressRelationship;

import net.vallara.ads.expressad.ExpressAdManager;

import com.welvanor.common.utils.IRGLog;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ExpressAdManagerWrapper {
    /**
     * App placements passed to markFetched while activated; read by isFetched and never removed by
     * the shown code.
     */
    private static Set<String> fetchedPlacements = new HashSet<>();
    /**
     * App placements currently active. commit and activatePlacement lock on this set object; the
     * other methods read it directly.
     */
    private static Set<String> activatedPlacements = new HashSet<>();
    /**
     * Time of the latest markFetched call per app placement, in System.currentTimeMillis
     * milliseconds.
     */
    private static Map<String, Long> lastFetchTimes = new ConcurrentHashMap<>();

    /**
     * 获取appPlacement下得一个广告位placement
     * @param cpmFirst 是否cpm优先
     */
    static String chooseAdPlacement(String appPlacement, boolean cpmFirst, boolean fetch) {
        IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AppPlacement " + appPlacement + " cpmFirst " + cpmFirst);
        String result;
        // With fetch true the activation check is skipped and the first entry of the 0 list is
        // returned, so that list is expected to be non-null and non-empty.
        if (fetch) {
            result = ExpressRelationship.getExpressPlacements(appPlacement, 0).get(0);
        } else {
            if (!activatedPlacements.contains(appPlacement)) {
                IRGLog.e("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AppPlacement " + appPlacement + " is not activated");
                // An empty string, not null, means no placement, both here and when the
                // relationship has no entries.
                return "";
            }

            List<String> adPlacements = ExpressRelationship.getExpressPlacements(appPlacement, 1);
            if (adPlacements != null && !adPlacements.isEmpty()) {
                // Picks the placement with the highest positive top CPM. Ties keep the earlier
                // one because the comparison is strict. If none is above 0, it falls through to
                // the count check.
                if (cpmFirst) {
                    StringBuilder sb = new StringBuilder();
                    String highestCpmAdPlacement = null;
                    // Starting at 0 means zero or negative CPMs never win. For example, CPMs 0,
                    // 1.5 and 2.0 in that order pick the third; if all are 0, highestCpm stays 0
                    // and the count loop decides.
                    float highestCpm = 0.0F;
                    for(String adPlacement : adPlacements) {
                        float cpm = ExpressAdManager.getInstance().getTopCpm(adPlacement);
                        IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() adplacement" + adPlacement + " current cpm : " + cpm);
                        if (cpm > 0.0F) {
                            sb.append(adPlacement).append("-").append(String.valueOf(cpm)).append("&");
                        }
                        if (cpm > highestCpm) {
                            highestCpm = cpm;
                            highestCpmAdPlacement = adPlacement;
                        }
                    }
                    if (highestCpm > 0.0F) {
                        IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() " + "highestCpmAdPlacement " + highestCpmAdPlacement + " cpm " + highestCpm);
                        return highestCpmAdPlacement;
                    }
                }

                // Otherwise it takes the first placement with a positive ad count, else the first
                // in the list even when none has ads.
                for(String adPlacement : adPlacements) {
                    if (ExpressAdManager.getInstance().getAdCount(adPlacement) > 0) {
                        IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AdPlacement " + adPlacement);
                        return adPlacement;
                    }
                }
                // Reached when no ad placement has ads, and, with cpmFirst, none has a positive
                // CPM, so the caller can get a placement that holds nothing yet.
                result = adPlacements.get(0);
            } else {
                IRGLog.e("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdPlacementToFetchLoad() AppPlacement " + appPlacement + " is not declared in ExpressRelationship.java");
                return "";
            }
        }
        return result;
    }

    /**
     * Adds one app placement without calling ExpressAdManager, so its ad placements reach the
     * manager only on a later commit, which treats it as already desired.
     */
    public static void activatePlacement(String appPlacement) {
        synchronized(activatedPlacements) {
            activatedPlacements.add(appPlacement);
        }
    }

    public static void preload(String appPlacement, int count) {
        IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper preload() appPlacement : " + appPlacement + " count : " + count);
        if (!activatedPlacements.contains(appPlacement)) {
            IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper preload() appPlacement : " + appPlacement + " is not activated, return");
        } else {
            List<String> adPlacements = ExpressRelationship.getExpressPlacements(appPlacement, 1);
            // Each ad placement in the 1 list gets its own request for count ads, so the total
            // asked for is count times the list size.
            for(String adPlacement : adPlacements) {
                ExpressAdManager.getInstance().preload(count, adPlacement);
                IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper preload() adPlacement " + adPlacement + " count : " + count);
            }
        }
    }

    /**
     * Example: activated {A}, activeSets {B}, deactiveSets {A}, so desired becomes {B}. If A maps
     * to [x, y] and B maps to [y, z], to-activate is {y, z}. To-deactivate starts as {x, y} and
     * becomes {x}, so y, shared by both, stays on.
     */
    static void commit(Set<String> activeSets, Set<String> deactiveSets) {
        IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper commit() appPlacementToActive " + activeSets + " appPlacementToDeactive " + deactiveSets);
        synchronized(activatedPlacements) {
            Set<String> desiredAppPlacements = new HashSet<>(activatedPlacements);
            // Removal runs before adding, so a placement found in both sets ends up active.
            desiredAppPlacements.removeAll(deactiveSets);
            desiredAppPlacements.addAll(activeSets);
            Set<String> adPlacementToActive = new HashSet<>();
            for(String plStr : desiredAppPlacements) {
                adPlacementToActive.addAll(ExpressRelationship.getExpressPlacements(plStr, 0));
            }

            Set<String> adPlacementToDeactive = new HashSet<>();
            for(String plStr : activatedPlacements) {
                adPlacementToDeactive.addAll(ExpressRelationship.getExpressPlacements(plStr, 0));
            }
            // This removal keeps ad placements that are shared with a still-desired app placement
            // from being switched off. It also makes the two arrays below disjoint.
            adPlacementToDeactive.removeAll(adPlacementToActive);
            IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper commit() adPlacementToActive " + adPlacementToActive);
            IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper commit() adPlacementToDeactive " + adPlacementToDeactive);
            ExpressAdManager.getInstance().deactivatePlacements(adPlacementToDeactive.toArray(new String[adPlacementToDeactive.size()]));
            ExpressAdManager.getInstance().activatePlacements(adPlacementToActive.toArray(new String[adPlacementToActive.size()]));
            // The contents are replaced in place rather than by assigning a new set, because this
            // set object is the lock that commit and activatePlacement share.
            activatedPlacements.clear();
            activatedPlacements.addAll(desiredAppPlacements);
        }
    }

    /**
     * Sums the ad counts over getExpressPlacements(..., 1). Returns 0 when the placement is not
     * activated.
     */
    public static int getAdsCount(String appPlacement) {
        IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdsCountInPlacement() appPlacement : " + appPlacement);
        int result = 0;
        String logMsg;
        if (!activatedPlacements.contains(appPlacement)) {
            logMsg = "AcbExpressAdManagerWrapper getAdsCountInPlacement() AppPlacement " + appPlacement + " is not activated, getAdsCountInPlacement return 0.";
            IRGLog.i("ExpressAdWrapper", logMsg);
            return result;
        } else {
            List<String> adPlacements = ExpressRelationship.getExpressPlacements(appPlacement, 1);
            // Counts are summed across every listed ad placement; for example, 2, 0 and 3 give 5.
            for(String adPlacement : adPlacements) {
                result += ExpressAdManager.getInstance().getAdCount(adPlacement);
            }
            logMsg = "AcbExpressAdManagerWrapper getAdsCountInPlacement() AppPlacement " + appPlacement + "count return " + result;
            IRGLog.i("ExpressAdWrapper", logMsg);
            return result;
        }
    }

    /**
     * Highest top CPM over getExpressPlacements(..., 1). Returns 0 when the placement is not
     * activated or no value is positive.
     */
    public static float getMaxCpm(String appPlacement) {
        float result = 0.0F;
        if (!activatedPlacements.contains(appPlacement)) {
            IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper getAdsCountInPlacement() AppPlacement " + appPlacement + " is not activated, getAdsCountInPlacement return 0.");
            return result;
        } else {
            List<String> adPlacements = ExpressRelationship.getExpressPlacements(appPlacement, 1);
            for(String adPlacement : adPlacements) {
                float cpm = ExpressAdManager.getInstance().getTopCpm(adPlacement);
                if (cpm > result) {
                    result = cpm;
                }
            }

            return result;
        }
    }

    /**
     * Returns true at the first ad placement in the 1 list, in list order, whose count is
     * positive. Returns false when the app placement is not activated or the list is null or
     * empty.
     */
    public static boolean isAdAvailable(String appPlacement) {
        IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper isAdAvailableInPlacement() appPlacement : " + appPlacement);
        if (!activatedPlacements.contains(appPlacement)) {
            IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper isAdAvailableInPlacement() AppPlacement " + appPlacement + " is not activated, return");
            return false;
        } else {
            List<String> adPlacements = ExpressRelationship.getExpressPlacements(appPlacement, 1);
            if (adPlacements != null && !adPlacements.isEmpty()) {
                for(String adPlacementStr : adPlacements) {
                    if (ExpressAdManager.getInstance().getAdCount(adPlacementStr) > 0) {
                        IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper isAdAvailableInPlacement() adplacement count > 0 : " + adPlacements);
                        return true;
                    }
                }

                return false;
            } else {
                IRGLog.i("ExpressAdWrapper", "AcbExpressAdManagerWrapper isAdAvailableInPlacement() AppPlacement " + appPlacement + " is not in ExpressRelationship, return");
                return false;
            }
        }
    }

    /**
     * Does not check activation itself; markFetched records only activated placements.
     */
    static boolean isFetched(String appPlacement) {
        return fetchedPlacements.contains(appPlacement);
    }

    /**
     * Ignores app placements that are not activated. Otherwise it adds the placement to
     * fetchedPlacements and stores the current time, overwriting any earlier time.
     */
    public static void markFetched(String appPlacement) {
        if (!activatedPlacements.contains(appPlacement)) {
        } else {
            fetchedPlacements.add(appPlacement);
            if (lastFetchTimes.containsKey(appPlacement)) {
                long time = System.currentTimeMillis();
                long delay = lastFetchTimes.get(appPlacement);
            }

            lastFetchTimes.put(appPlacement, System.currentTimeMillis());
        }
    }

}
