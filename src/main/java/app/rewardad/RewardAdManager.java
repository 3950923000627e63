/*
 * Holds the process-wide state for rewarded ads and the static entry points that act on it.
 * activePlacements is replaced by commitPlacements, which PlacementUpdate.commit calls. Every
 * preload, load, fetch and availability check for an app placement first requires membership in
 * that set. App placements expand to ad placements through IapRelationship.getIapPlacements, and
 * the enabled flag picks how fetchOne chooses among them.
 */
package app.rewardad;

import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ads.IapRelationship;
import app.rewardad.inner.AdLoaderFactory;

import net.vallara.ads.rewarded.RewardedStandbyManager;

public class RewardAdManager {
    private static final String TAG = "RewardAdWrapper";
    private static Map<String,Long> lastRequestTime = new HashMap<>();
    /**
     * Holds app placement names activated through commitPlacements; the monitor of this set also
     * guards each commit.
     */
    private static Set<String> activePlacements = new HashSet<>();
    /**
     * Filled by markLoaded and read by isLoaded; this class never removes entries.
     */
    private static Set<String> loadedPlacements = new HashSet<>();
    /**
     * False by default, which makes fetchOne take the first ad placement that yields an ad instead
     * of comparing CPMs.
     */
    private static boolean enabled = false;

    public static RewardAdLoader createLoader(String appPlacement) {
        return new RewardAdLoader(appPlacement);
    }

    public static void preloadAppPlacement(int posID, String appPlacement) {
        if (!isActivated(appPlacement)) {
            IRGLog.i(TAG, "AcbRewardAdManagerWrapper preload() " + appPlacement + " failed, because appPlacement is deactive");
        } else {
            List<String> adPlacements = IapRelationship.getIapPlacements(appPlacement, 1);
            Iterator iterator = adPlacements.iterator();

            // Each ad placement returned by getIapPlacements with argument 1 is preloaded with the
            // same posID.
            while(iterator.hasNext()) {
                String adPla = (String)iterator.next();
                AdLoaderFactory.preload(posID, appPlacement, adPla);
            }

            IRGLog.i(TAG, "AcbRewardAdManagerWrapper preload() " + appPlacement);
        }
    }

    static void commitPlacements(Set<String> activated, Set<String> deactivated) {
        synchronized(activePlacements) {
            // The new active set is the old set minus deactivated plus activated, so a name in
            // both ends up active.
            Set<String> oldActivePlacements = new HashSet(activePlacements);
            oldActivePlacements.removeAll(deactivated);
            oldActivePlacements.addAll(activated);
            Set<String> packagingActivates = new HashSet();

            Iterator iterator;
            String adPla;
            // The for-loop's update clause runs after each body, so every app placement read by
            // next() is expanded with argument 0 into packagingActivates.
            for(iterator = oldActivePlacements.iterator(); iterator.hasNext(); packagingActivates.addAll(IapRelationship.getIapPlacements(adPla, 0))) {
                adPla = (String)iterator.next();
            }

            Set<String> packagingDeactivates = new HashSet();
            iterator = activePlacements.iterator();

            while(iterator.hasNext()) {
                adPla = (String)iterator.next();
                packagingDeactivates.addAll(IapRelationship.getIapPlacements(adPla, 0));
            }

            // Ad placements shared between the old and new sets are kept out of the deactivation
            // list. Example: old {X} with X→{a,b} and new {Y} with Y→{b,c} deactivates {a} and
            // activates {b,c}.
            packagingDeactivates.removeAll(packagingActivates);
            // Deactivation runs before activation, and activation always receives the full new set
            // rather than only the additions.
            RewardedStandbyManager.getInstance().deactivatePlacements(packagingDeactivates.toArray(new String[packagingDeactivates.size()]));
            RewardedStandbyManager.getInstance().activatePlacements(packagingActivates.toArray(new String[packagingActivates.size()]));
            // activePlacements is replaced only after the standby manager has been told, still
            // inside the lock.
            activePlacements.clear();
            activePlacements.addAll(oldActivePlacements);
            IRGLog.i(TAG, "AcbRewardAdManagerWrapper commit() deactive " + packagingDeactivates);
            IRGLog.i(TAG, "AcbRewardAdManagerWrapper commit() active " + packagingActivates);
        }
    }

    public static void setEnabled(boolean enabled) {
        RewardAdManager.enabled = enabled;
    }

    public static boolean isEnabled() {
        return RewardAdManager.enabled;
    }

    //根据广告位去获取激励视频
    public static List<RewardAdWrapper> fetchOne(String appPlacement) {
        // Never returns null: an inactive placement, or no ad found, yields an empty list.
        IRGLog.i(TAG, "AcbRewardAdManagerWrapper fetchOne() appPlacement : " + appPlacement);
        List<RewardAdWrapper> result = new ArrayList<>();

        if (!isActivated(appPlacement)) {
            IRGLog.i(TAG, "AcbRewardAdManagerWrapper fetchOne() " + appPlacement + " failed because appplacment is deactive");
        } else {
            List<String> adPlacements = IapRelationship.getIapPlacements(appPlacement, 1);  //根据广告位返回该广告位所包含的激励视频广告单元
            String adPlacementToFetch = null;
            float maxCpm = 0f;
            float cpm = 0f;
            StringBuilder apCpmString = new StringBuilder();
            // Without CPM comparison, the ad placements are tried in order, and the loop stops at
            // the first one whose fetch adds at least one ad.
            if(!enabled)
            {
                Iterator<String> iterator = adPlacements.iterator();
                while (iterator.hasNext()) {
                    String adPlacement = iterator.next();
                    result.addAll(AdLoaderFactory.fetch(appPlacement, adPlacement, 1));    //调用这里进行获取激励广告
                    IRGLog.i(TAG, "AcbRewardAdManagerWrapper fetchOne() no cpm ");
                    if (result.size() > 0) {
                        break;
                    }
                }
            }
            else
            {
                for(String adPlacement : adPlacements) {
                    cpm = AdLoaderFactory.getCpm(adPlacement);
                    if(cpm > 0) {
                        apCpmString
                                .append(adPlacement)
                                .append("-")
                                .append(String.valueOf(cpm))
                                .append("&");
                    }
                    // The strict comparison keeps the earliest placement on ties, and a placement
                    // with CPM 0 is never chosen. Example: a 1.2, b 3.0, c 3.0 selects b. If every
                    // CPM is 0, nothing is fetched.
                    if(cpm > maxCpm)
                    {
                        adPlacementToFetch = adPlacement;
                        maxCpm = cpm;
                    }
                    IRGLog.i(TAG, "AcbRewardAdManagerWrapper fetchOne() adPlacement : " + adPlacement + " cpm " + cpm);
                }
                if(adPlacementToFetch!=null) {
                    IRGLog.i(TAG, "AcbRewardAdManagerWrapper fetchOne() adPlacementToFetch : " + adPlacementToFetch + " Highest cpm " + maxCpm);
                    result.addAll(AdLoaderFactory.fetch(appPlacement, adPlacementToFetch, 1));    //调用这里进行获取激励广告
                }
            }
            IRGLog.i(TAG, "AcbRewardAdManagerWrapper fetchOne() result  : " + result);
        }
        return result;
    }

    public static void preloadDefaults() {
        // Each call only logs when its app placement is not yet active, so these preloads take
        // effect only after a commit has activated the names.
        preloadAppPlacement(1, "show_interstitial");
        preloadAppPlacement(1, "show_native");
        preloadAppPlacement(1, "IA_APP_IdleIncome");
        preloadAppPlacement(1, "IA_APP_DRevenue");
        preloadAppPlacement(1, "IA_APP_Block");
        preloadAppPlacement(1, "app_lottery_wheel_chance");
        preloadAppPlacement(1, "app_lottery_wheel_double_reward");
    }

    /**
     * Returns the largest getTopCpm over the app placement's ad placements, starting from 0, so an
     * empty list or only non-positive values give 0. No activation check is made.
     */
    static float getMaxCpm(String appPlacement) {
        float maxCpm = 0.0F;
        List<String> adPlacements = IapRelationship.getIapPlacements(appPlacement, 1);

        String adPlacement;
        for (Iterator iterator = adPlacements.iterator(); iterator.hasNext(); ) {
            adPlacement = (String) iterator.next();
            float cpm = RewardedStandbyManager.getInstance().getTopCpm(adPlacement);
            if (maxCpm >= cpm) {
                continue;
            }
            maxCpm = cpm;
        }

        return maxCpm;
    }

    public static boolean isAdAvailable(String appPlacement) {
        IRGLog.i(TAG, "AcbRewardAdManagerWrapper isAdAvailableInPlacement() " + appPlacement);
        if (!isActivated(appPlacement)) {
            IRGLog.i(TAG, "AcbRewardAdManagerWrapper isAdAvailableInPlacement() " + appPlacement + " is not activated, return");
            return false;
        } else {
            boolean loadedReward = false;
            String adPla;
            List<String> adPlacementList = IapRelationship.getIapPlacements(appPlacement, 1);   //根据广告位获得广告单元
            // A null or empty ad placement list leaves the result false.
            if (adPlacementList != null && !adPlacementList.isEmpty()) {
                Iterator iterator = adPlacementList.iterator();     //遍历所有广告单元，若有一个拥有已加载的广告，那么就认为该广告位的激励视频广告已有可播放的激励视频
                while(iterator.hasNext()) {
                    adPla = (String)iterator.next();
                    if (RewardedStandbyManager.getInstance().getAdCount(adPla) > 0) {
                        loadedReward = true;
                        break;
                    }
                }
            }
            return loadedReward;
        }
    }

    static boolean isActivated(String appPlacement) {
        return activePlacements.contains(appPlacement);
    }

    static boolean isLoaded(String appPlacement) {
        return loadedPlacements.contains(appPlacement);
    }

    public static void markLoaded(String adPlacement) {
        // Only names already in activePlacements are recorded; any other name returns without
        // touching loadedPlacements or lastRequestTime.
        if (!activePlacements.contains(adPlacement)) return;
        loadedPlacements.add(adPlacement);
        if (lastRequestTime.containsKey(adPlacement)) {
            long timeDelta = System.currentTimeMillis() - (Long)lastRequestTime.get(adPlacement);
        }

        // Stores the current time in epoch milliseconds, replacing any earlier entry.
        lastRequestTime.put(adPlacement, System.currentTimeMillis());
    }
}
