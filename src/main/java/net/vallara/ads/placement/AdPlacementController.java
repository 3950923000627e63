/*
 * Keeps one placement's inventory of loaded ads, ordered by cpm, and decides from screen, session,
 * network and preload settings when to run the waterfall request and its three load strategies.
 * Broadcasts, memory events and most public requests are posted as tasks to the controller handler
 * rather than handled on the caller's thread. Loaded ads arrive through onAdsLoaded, which inserts
 * them with addAdsToPool, serves queued loaders, notifies listeners on the main handler and
 * re-evaluates every strategy through refreshByScreenState. fetchAd hands ads out of the pool and
 * persists call and success counters per placement name. The instance monitor guards the pool, and
 * the listener list has its own lock.
 */
package net.vallara.ads.placement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdError;
import net.vallara.ads.base.analytics.AdEventLogger;
import net.vallara.ads.base.analytics.PerformanceManager;
import net.vallara.ads.common.session.SessionManager;
import net.vallara.ads.core.annotation.AsyncEntry;
import net.vallara.ads.core.annotation.ControllerThread;
import net.vallara.ads.storage.PrefStore;
import net.vallara.ads.common.ActionListener;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.common.ReceiverRegistry;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.loader.single.AdLoadStrategy;
import net.vallara.ads.loader.single.AdStrategy;
import net.vallara.ads.loader.single.HigherCpmStrategy;
import net.vallara.ads.loader.single.PreemptionStrategy;
import net.vallara.ads.strategy.StrategyManager;

/**
 * Registers itself as the listener of its StrategyManager and of each strategy it creates, and as
 * the ActionListener given to ReceiverRegistry.
 */
public class AdPlacementController implements StrategyManager.WaterfallListener, AdStrategy.StrategyListener, ActionListener {
    private static final String TAG = "AcbAdPlacementController";

    PlacementConfig placement;
    private PlacementManager placementManager;
    StrategyManager strategyManager;
    private List<AdStrategy> strategies;
    private AdLoadStrategy loadStrategy;
    private HigherCpmStrategy higherCpmStrategy;
    private PreemptionStrategy preemptionStrategy;
    private ConnectivityManager connectivityManager;
    /**
     * Loaders waiting for ads; while non-empty they keep the load strategy allowed even when
     * automatic preload is off or has no free slots.
     */
    List<AdLoader> initiativeRequests = new ArrayList<>();
    /**
     * Ordered so higher cpm comes first and, at equal cpm, the earlier expiry comes first;
     * getMaxCpmInPool and getTopCpm rely on this order.
     */
    LinkedList<Ad> adPool = new LinkedList<>();
    /**
     * Remaining preload quota: addAdsToPool lowers it by the pool's net growth, and
     * resetStrategies sets it to -1 to mean no quota.
     */
    int preloadedCount = 0;
    /**
     * Static, so it is shared by every controller: each strategy start adds one and each strategy
     * failure takes one away, never going below zero.
     */
    static int activeLoadCount = 0;
    /**
     * Cached result of isNetworkConnected, refreshed only when processLoadRequest runs without a
     * loader, and cleared by resetStrategies.
     */
    private boolean networkConnected;
    private AdsError lastLoadError;
    boolean adsPaused;
    /**
     * Cleared together with removal from CpuMonitor's pending set in destroy and onStrategyFailed.
     */
    boolean listening;
    boolean pending = false;
    /**
     * Kept sorted by PriorityComparator2 after every add; guarded by synchronizing on the list
     * itself, not on the controller.
     */
    final ArrayList<PriorityCallback> listeners = new ArrayList<>();
    /**
     * Both fetch counters are restored from PrefStore in the constructor and written back on each
     * change, so the rate survives restarts.
     */
    private int callFetchCount = 0;
    private int fetchSuccessCount = 0;
    /**
     * Minimum cpm for the higher-cpm strategy; -1 means unset, and any positive value makes
     * getAvailableSlots return 0.
     */
    float cpmThreshold = -1;
    /**
     * Orders ads ascending by compareAds, so onAdsLoaded inserts new ads into the pool from lowest
     * to highest cpm.
     */
    private class AdComparator implements Comparator {
        @Override
        public int compare(Object o, Object t1) {
            Ad one = (Ad) o;
            Ad other = (Ad) t1;
            return compareAds(one, other);
        }
    }

    /**
     * Takes the first vendor's cpm of each waterfall item, skipping items without vendors; for
     * items whose first cpms are 1.5 and 3.0 it returns 3.0, and 0 when no item has a vendor.
     */
    float maxCpmOf(PlacementConfig.WaterfallConfig waterfall) {
        float max = 0;
        for (int i = 0; i < waterfall.getWaterfallItems().size(); i++) {
            if (!waterfall.getWaterfallItems().get(i).getVendors().isEmpty()) {
                float cpm = waterfall.getWaterfallItems().get(i).getVendors().get(0).getCpm();
                if (cpm > max) {
                    max = cpm;
                }
            }
        }
        return max;
    }

    /**
     * Positive means one ranks higher: a larger cpm wins, and at equal cpm the ad with the smaller
     * expiry time wins, so cpm 2.0 beats 1.0 and, at equal cpm, expiry 100 beats expiry 200.
     */
    private int compareAds(Ad one, Ad other) {
        if (one.getCpmInfo() > other.getCpmInfo()) {
            return 1;
        }

        if (one.getCpmInfo() < other.getCpmInfo()) {
            return -1;
        }

        if (one.getExpiredTime() > other.getExpiredTime()) {
            return -1;
        }

        if (one.getExpiredTime() < other.getExpiredTime()) {
            return 1;
        }

        return 0;
    }

    /**
     * placement must not be null, because its name is read to build the PrefStore keys.
     */
    public AdPlacementController(Context context, PlacementConfig placement, PlacementManager placementManager) {
        AdLog.debug("AcbAdPlacementController  construct  " + this);
        AdLog.debug("AcbAdPlacementController  construct  isPreload  " + (placement != null && placement.getPreloadConfig() != null));
        this.placement = placement;
        this.placementManager = placementManager;
        // The strategy manager has to exist first, because each strategy is built from its
        // waterfall info.
        getStrategyManager();
        initStrategies();
        fetchSuccessCount = PrefStore.getInstance().getInt(placement.getPlacementName() + "_fetchSuccessCount", 0);
        callFetchCount = PrefStore.getInstance().getInt(placement.getPlacementName() + "_callFetchCount", 0);
        AdEventLogger.logDeadAds(this.placement);
        // Screen-off is always listened for; connectivity, session and screen-on actions are added
        // only for the matching preload modes.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        if (this.placement.isAppPreload() || this.placement.isSessionPreload()) {
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (this.placement.isSessionPreload()) {
                filter.addAction("irg.diverse.session.SESSION_START");
                filter.addAction("irg.diverse.session.SESSION_END");
            }
            if (this.placement.isAppPreload()) {
                filter.addAction(Intent.ACTION_SCREEN_ON);
            }

            // Preloading placements queue a RestartTask on the controller thread right away, so
            // nothing runs inside the constructor itself.
            ThreadManager.getInstance().getControllerHandler().post(new RestartTask(this));
        }
        ReceiverRegistry.register(this, filter);
    }

    @ControllerThread
    final void refreshListening() {
        // The screen state is read before the null check, so the system service is queried even
        // when there is no preload config.
        boolean screenOn = isScreenOn2();
        if (placement.getPreloadConfig() == null) {
            return;
        }
        switch (placement.getPreloadConfig().getStrategy()) {
            case SESSION:
                if (SessionManager.isInSession() && screenOn) {
                    CpuMonitor.register(this);
                } else {
                    CpuMonitor.unregister(this);
                    resetStrategies();
                }
                break;
            case APP:
                if (screenOn) {
                    CpuMonitor.register(this);
                } else {
                    CpuMonitor.unregister(this);
                    resetStrategies();
                }
                break;
            // Initiative preload never registers with CpuMonitor; turning the screen off only
            // resets the preload state.
            case INITIATIVE:
                if (screenOn) {
                    return;
                }
                resetStrategies();
                break;
            default:
                break;
        }
    }

    /**
     * With a null argument the head of the pool, the best-ranked ad, is removed; on an empty pool
     * nothing is removed but the count is still logged and a reset task is still posted.
     */
    synchronized void removeAd(Ad ad) {
        if (ad != null) {
            ad.setAdExpireListener(null);
            ad.setAdCacheExpireListener(null);
            adPool.remove(ad);
        } else if (adPool.size() > 0){
            ad = adPool.get(0);
            ad.setAdExpireListener(null);
            ad.setAdCacheExpireListener(null);
            adPool.remove(0);
        }
        AdEventLogger.logAdsCount(placement, adPool.size());
        // Only expired ads are released here; a non-expired ad removed by fetchAd is handed back
        // to the caller unreleased.
        if (ad != null && ad.isExpired()) {
            Map params = AdEventLogger.buildEventParams(ad.getVendorConfig());
            params.put("reason", "expired");
            AdEventLogger.logEventRepeated("ad_discard", params, 1);
            ad.release();
        }
        if (AdLog.isDebugBuild()) {
            AdLog.debug("AdPlacementController Inventory", "Ad Inventory : " + adPool.size() + "   :removed");
        }

        ThreadManager.getInstance().getControllerHandler().post(new ResetTaskSecond(this));
    }

    /**
     * Each new ad is inserted in front of the first existing ad it ranks at or above, which keeps
     * existAds in pool order; on a tie the new ad goes first.
     */
    synchronized void addAdsToPool(boolean preempt, List<Ad> existAds, List<Ad> newAds) {
        int originSize = existAds.size();
        int newIndex;
        for (int i = 0; i < newAds.size(); i++) {
            newIndex = -1;
            Ad newAd = newAds.get(i);
            // Ads whose loading activity is already destroyed are dropped without listeners or
            // pre-caching.
            if (NetworkUtils.isActivityDestroyed(newAd.getLoadActivity())) {
                continue;
            }

            newAd.setAdExpireListener(new AdItemListener(this));
            newAd.setAdCacheExpireListener(new AdItemReadyListener(this));
            if (placement.getVendorConfig().isPreCacheIcon()) {
                newAd.preLoadIcon();
            }
            if (placement.getVendorConfig().isPreCacheImage()) {
                newAd.preLoadImage();
            }

            for (int j = 0; j < existAds.size(); j++) {
                Ad existAd = existAds.get(j);
                if (compareAds(newAd, existAd) >= 0) {
                    newIndex = j;
                    break;
                }
            }
            // No existing ad ranked at or below the new ad, so it is the worst so far and is
            // appended.
            if (newIndex == -1) {
                newIndex = existAds.size();
                existAds.add(newAd);
            } else {
                existAds.add(newIndex, newAd);
            }

            if (AdLog.isDebugBuild()) {
                AdLog.debug("AcdAd-Test", "add ad(" + newAd.getAdinfo() + ") into inventory");
            }

            if (preempt) {
                // find ad which has equal info; the worse of the two (possibly the new ad) is removed
                int sameIndex = -1;
                for (int j = 0; j < existAds.size(); j++) {
                    Ad existAd = existAds.get(j);
                    if (existAd == newAd) {
                        continue;
                    }
                    if (newAd.equalsAd(existAd)) {
                        // The new ad wins at a higher cpm, or at a cpm that is not lower and a
                        // later expiry; the negated comparison also covers equal cpm values.
                        if (newAd.getCpmInfo() > existAd.getCpmInfo() ||
                                (!(newAd.getCpmInfo() < existAd.getCpmInfo()) && newAd.getExpiredTime() > existAd.getExpiredTime())) {
                            sameIndex = j;
                        } else {
                            sameIndex = newIndex;
                        }
                        break;
                    }
                }

                // sameIndex indexes the list after insertion, so it points either at the older
                // duplicate or at the new ad itself.
                if (sameIndex != -1 && existAds.size() > 0) {
                    Ad toRemove = existAds.get(sameIndex);
                    toRemove.setAdExpireListener(null);
                    toRemove.setAdCacheExpireListener(null);
                    toRemove.release();
                    existAds.remove(sameIndex);
                    if (AdLog.isDebugBuild()) {
                        AdLog.debug("AcdAd-Test", "remove ad(" + toRemove.getAdinfo() + ") from inventory");
                    }
                }
            }
        }
        // For example, with a quota of 3 and a pool growing from 1 to 3 ads the quota drops to 1;
        // once it falls below 1 the cpm threshold is cleared, which turns the higher-cpm strategy
        // off.
        if (placement.hasPreload()) {
            int totalCount = existAds.size();
            preloadedCount -= totalCount - originSize;
            if (preloadedCount < 1) {
                cpmThreshold = -1;
            }
        }
        AdEventLogger.logAdsCount(placement, adPool.size());
        logPool();
    }

    /**
     * A non-null loader is queued as an initiative request; a null loader instead refreshes the
     * cached network flag, and either way all strategies are then re-evaluated.
     */
    void processLoadRequest(Context context, AdLoader loader) {
        String trace = PerformanceManager.startTrace("load_controller_thread");
        try {
            if (loader != null) {
                AdLog.debug("AcdAd-Test", loader.placementName + ": initiative request");
                initiativeRequests.add(loader);
            } else if (isNetworkConnected()) {
                networkConnected = true;
            } else {
                networkConnected = false;
            }
            refreshByScreenState();
        } catch (Exception e) {
        } finally {
            PerformanceManager.endTrace(trace);
        }
    }

    final void updateOnStateChange(boolean active) {
        updateStrategies(active, false);
    }

    /**
     * Detaches from the manager, releases every pooled ad and unregisters from both CpuMonitor and
     * the receiver registry; a later addAdsToPool would still write to the pool.
     */
    final synchronized void destroy() {
        AdLog.debug("AcbAdPlacementController  destory  " + this);
        if (placementManager != null) {
            placementManager.removeLoader(this);
            placementManager = null;
        }

        if (adPool != null) {
            for (Ad ad : adPool) {
                if (ad != null) {
                    ad.release();
                }
            }
            adPool.clear();
        }
        if (listening) {
            CpuMonitor.removeFromPending(this);
            listening = false;
        }
        ReceiverRegistry.unregister(this);
    }

    /**
     * Created lazily under the instance monitor so that the strategies, which all need its
     * waterfall info, share one manager.
     */
    final synchronized StrategyManager getStrategyManager() {
        if (strategyManager == null) {
            strategyManager = new StrategyManager(AppContext.getContext(), placement);
            strategyManager.setListener(this);
        }

        return strategyManager;
    }

    final synchronized HigherCpmStrategy getHigherCpmStrategy() {
        if (higherCpmStrategy == null) {
            higherCpmStrategy = new HigherCpmStrategy(getStrategyManager().getWaterfallInfo(), placement.getLoadStrategyConfig());
            higherCpmStrategy.setPlacement(placement);
            higherCpmStrategy.setListener(this);
        }

        return higherCpmStrategy;
    }

    final synchronized AdLoadStrategy getLoadStrategy() {
        if (loadStrategy == null) {
            loadStrategy = new AdLoadStrategy(getStrategyManager().getWaterfallInfo(), placement.getLoadStrategyConfig());
            loadStrategy.setPlacement(placement);
            loadStrategy.setListener(this);
        }

        return loadStrategy;
    }

    /**
     * Because the pool is ordered by cpm, the first non-expired ad carries the highest cpm;
     * Float.MAX_VALUE is returned when every ad is expired or the pool is empty.
     */
    private synchronized Float getMaxCpmInPool() {
        for (Ad ad : adPool) {
            if (!ad.isExpired()) {
                AdLog.info(TAG, "Get Max Cpm In Ad Pool = " + ad.getCpmInfo());
                return ad.getCpmInfo();
            }
        }
        return Float.MAX_VALUE;
    }

    @NonNull
    final synchronized PreemptionStrategy getPreemptionStrategy() {
        if (preemptionStrategy == null) {
            preemptionStrategy = new PreemptionStrategy(getStrategyManager().getWaterfallInfo(), placement.getPreemptionConfig());
            preemptionStrategy.setPlacement(placement);
            preemptionStrategy.setListener(this);
        }

        return preemptionStrategy;
    }

    /**
     * Slots are 0 without preload or while a cpm threshold is set; otherwise a positive quota is
     * used as is, and for non-initiative preload the inventory size minus the pool size, for
     * example 3 minus 1 gives 2.
     */
    private int getAvailableSlots() {
        int availableSlots = 0;
        if (!placement.hasPreload() || cpmThreshold > 0) {
            availableSlots = 0;
        } else if (preloadedCount > 0) {
            availableSlots = preloadedCount;
        } else if (!placement.isInitiativePreload()) {
            // This can turn negative when the pool holds more ads than the inventory size, and
            // every check treats that like 0.
            availableSlots = placement.getPreloadConfig().getInventory() - adPool.size();
        }
        return availableSlots;
    }

    /**
     * The list order is the priority order used by canStartStrategy: load, then higher-cpm, then
     * preemption.
     */
    private void initStrategies() {
        this.strategies = new ArrayList<>();
        this.strategies.add(getLoadStrategy());
        this.strategies.add(getHigherCpmStrategy());
        this.strategies.add(getPreemptionStrategy());
    }

    /**
     * Any failure while reading the screen state is reported as screen off.
     */
    final Boolean isScreenOn2() {
        boolean result = false;
        try {
            PowerManager powerManager = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
            result = powerManager.isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private synchronized boolean isPoolEmpty() {
        return adPool.isEmpty();
    }


    /**
     * Placements without preload always count as offline, which keeps automatic preload off for
     * them.
     */
    private boolean isNetworkConnected() {
        if (!placement.hasPreload()) {
            return false;
        }
        boolean isNetworkConnected = false;
        NetworkInfo info = null;
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) AppContext.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            info = connectivityManager.getActiveNetworkInfo();
        }catch (Throwable e){
        }
        if (info != null && info.isConnected()) {
            isNetworkConnected = true;
            // With the wifi-only setting, any other connected network type counts as not
            // connected.
            if (placement.isPreloadOnlyInWifi() && info.getType() != ConnectivityManager.TYPE_WIFI) {
                isNetworkConnected = false;
            }
        }
        return isNetworkConnected;
    }

    private synchronized void logPool() {
        if (AdLog.isLoggable()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Placement—> ").append(placement.getPlacementName()).append(", Ad in pool:{ ");
            Iterator<Ad> iterator = adPool.iterator();
            while (iterator.hasNext()) {
                Ad ad = iterator.next();
                AdLog.logAd("[ad " + ad.getVendorConfig().getVendorName() + " ], ");
            }
            sb.append("} END");
            AdLog.logAd(sb.toString());
        }
    }

    /**
     * Listeners are notified on the main handler, not on the controller thread that changed the
     * pool.
     */
    final void notifyPoolChanged() {
        ThreadManager.getInstance().getMainHandler().post(new ListenersNotifyTask(this));
    }

    final void refreshStrategyConfig() {
        getLoadStrategy().updateConfig(getStrategyManager().getWaterfallInfo(), placement.getLoadStrategyConfig());
        getHigherCpmStrategy().updateConfig(getStrategyManager().getWaterfallInfo(), placement.getLoadStrategyConfig());
        getPreemptionStrategy().updateConfig(getStrategyManager().getWaterfallInfo(), placement.getPreemptionConfig());
    }

    /**
     * Clearing the network flag blocks automatic preload until processLoadRequest runs again
     * without a loader.
     */
    final void resetStrategies() {
        preloadedCount = -1;
        cpmThreshold = -1;
        networkConnected = false;
        refreshByScreenState();
    }

    final void refreshByScreenState() {
        updateOnStateChange(isScreenOn2());
    }

    /**
     * The waterfall request is cancelled when loading is blocked or a strategy has completed, and
     * started only when the load strategy is idle and loading is wanted; the three strategies are
     * then updated in priority order.
     */
    void updateStrategies(boolean screenOn, boolean dueToStrategyCompleted) {
        int availableSlots = getAvailableSlots();
        if (isLoadBlocked(screenOn, availableSlots) || dueToStrategyCompleted) {
            strategyManager.cancelRequest();
        } else if (isLoadStrategyIdle(screenOn, availableSlots) && !dueToStrategyCompleted) {
            strategyManager.startRequest();
        }
        updateLoadStrategy(screenOn);
        updateHigherCpmStrategy(screenOn);
        updatePreemptionStrategy(screenOn);
    }

    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A strategy may start only while the waterfall request is stopped and no strategy ahead of it
     * in the list is running; a strategy not in the list gets index -1 and is never held back by
     * the others.
     */
    private boolean canStartStrategy(AdStrategy adStrategy) {
        boolean can = true;
        if (strategyManager.isRunning()) {
            return false;
        }
        int currentIndex = 0;
        try {
            currentIndex = strategies.indexOf(adStrategy);
        } catch (Throwable t) {

        }
        for (int i = 0; i < currentIndex; i++) {
            AdStrategy strategy = strategies.get(i);
            if (strategy.getState() == AdStrategy.StrategyState.RUNNING) {
                can = false;
                break;
            }
        }
        return can;
    }

    boolean canLoad(boolean screenOn) {
        return screenOn || NetworkUtils.isReachable();
    }

    /**
     * Exactly the negation of shouldLoad: loading is allowed with screen on or a reachable
     * network, plus either an automatic preload with the network flag set and free slots, or at
     * least one queued loader.
     */
    private boolean isLoadBlocked(boolean screenOn, int availableSlots) {
        if (!canLoad(screenOn)) {
            return true;
        }

        if (placement.getPreloadConfig() != null && networkConnected && availableSlots > 0) {
            return false;
        }
        return initiativeRequests.size() == 0;
    }

    private boolean isLoadStrategyIdle(boolean screenOn, int availableSlots) {
        return loadStrategy.getState() == AdStrategy.StrategyState.IDLE
                && !strategyManager.isRunning() && shouldLoad(screenOn, availableSlots);
    }

    private boolean shouldLoad(boolean screenOn, int availableSlots) {
        if (!canLoad(screenOn)) {
            return false;
        }

        boolean shouldLoadAutoPreload = placement.getPreloadConfig() != null && networkConnected && availableSlots > 0;
        boolean shouldLoadInitiative = initiativeRequests.size() != 0;
        return shouldLoadAutoPreload || shouldLoadInitiative;
    }

    /**
     * The running strategy's name records why it runs: queued loaders take precedence over a
     * remaining preload quota, and the default is auto.
     */
    private void updateLoadStrategy(boolean screenOn) {
        String message;
        int availableSlots = getAvailableSlots();
        if (strategyManager.isRunning() || isLoadBlocked(screenOn, availableSlots)) {
            getLoadStrategy().stopLoad();
            message = "Stop AdLoad Strategy";
        } else {
            if (!shouldLoad(screenOn, availableSlots)) {
                return;
            }
            if (initiativeRequests.size() > 0) {
                getLoadStrategy().setStrategyName("loader");
            } else if (preloadedCount > 0) {
                getLoadStrategy().setStrategyName("preload");
            } else {
                getLoadStrategy().setStrategyName("auto");
            }
            // Counted before the start call, so a strategy that fails inside startWithoutCpm is
            // still paired with the decrement in onStrategyFailed.
            activeLoadCount++;
            getLoadStrategy().startWithoutCpm();
            message = "Start AdLoad Strategy";
        }
        if (AdLog.isDebugBuild()) {
            AdLog.debug("AdPlacementController", message);
        }
    }

    /**
     * Preemption needs a non-empty pool because it looks for ads above the pool's best cpm, which
     * getMaxCpmInPool supplies.
     */
    private void updatePreemptionStrategy(boolean screenOn) {
        AdLog.debug(AdPlacementController.class.getName(), "preemptionStrategyModified");
        if (canLoad(screenOn) && getPlacement().getPreemptionConfig().isEnabled() && canStartStrategy(getPreemptionStrategy()) && !isPoolEmpty()) {
            activeLoadCount++;
            getPreemptionStrategy().start(getMaxCpmInPool().floatValue());
        } else {
            getPreemptionStrategy().stopLoad();
        }
    }

    /**
     * Runs only with a remaining preload quota and a positive cpm threshold; in that state
     * getAvailableSlots is 0, so automatic loading and the higher-cpm strategy never run for
     * preload at once.
     */
    private void updateHigherCpmStrategy(boolean screenOn) {
        AdLog.debug(AdPlacementController.class.getName(), "higherCPMStrategyModified");
        if (canLoad(screenOn) && placement.hasPreload() && canStartStrategy(getHigherCpmStrategy()) && preloadedCount > 0 && cpmThreshold > 0) {
            activeLoadCount++;
            getHigherCpmStrategy().start(cpmThreshold);
        } else {
            getHigherCpmStrategy().stopLoad();
        }
    }

    public int getCallFetchCount() {
        return callFetchCount;
    }

    public synchronized List<Ad> fetchAd(int num, AdLoader loader, String uiTag) {
        return fetchAd(num, loader, uiTag, true);
    }

    /**
     * With useCpmAsTimes the pool's own cpm order is walked; otherwise a copy sorted by
     * EcpmComparator is walked, and the pool itself keeps its order.
     */
    public synchronized List<Ad> fetchAd(int num, AdLoader loader, String uiTag, boolean useCpmAsTimes) {
        String trace = PerformanceManager.startTrace("fetchAd");
        List<Ad> result;
        try {
            // At Integer.MAX_VALUE both counters are halved instead of incremented, which avoids
            // overflow and keeps their ratio about the same.
            if (callFetchCount == Integer.MAX_VALUE) {
                callFetchCount /= 2;
                fetchSuccessCount /= 2;
            } else {
                callFetchCount++;
            }
            PrefStore.getInstance().putInt(placement.getPlacementName() + "_callFetchCount", callFetchCount);

            result = new ArrayList<>();
            List<Ad> expiredAds = new ArrayList<>();

            // A request for fewer than one ad still counts as a call but never as a success.
            if (num < 1) {
                return result;
            }

            if (useCpmAsTimes) {
                for (Ad ad : adPool) {
                    if (ad.isExpired()) {
                        expiredAds.add(ad);
                    } else {
                        if (getPlacement().isDeDuplicate() && NetworkUtils.containsAd(result, ad)) {
                            if (AdLog.isDebugBuild()) {
                                AdLog.debug("Duplicate ad {" + ad.getAdinfo() + "}");
                            }
                            continue;
                        }
                        if (loader != null && loader.isReady()) {
                            if (loader.isAdFiltered(ad)) {
                                continue;
                            } else {
                                loader.addLoadedAd(ad);
                            }
                        }
                        ad.setUITag(uiTag);
                        result.add(ad);
                    }
                    // Expired ads met before the target count is reached are collected for
                    // removal, so one fetch can also prune stale inventory.
                    if (result.size() == num) {
                        break;
                    }
                }
            } else {
                List<Ad> sortedAdPool = new ArrayList<>(adPool);
                Collections.sort(sortedAdPool, new EcpmComparator(this));
                for (Ad ad : sortedAdPool) {

                    if (ad.isExpired()) {
                        expiredAds.add(ad);
                    } else {
                        if (getPlacement().isDeDuplicate() && NetworkUtils.containsAd(result, ad)) {
                            if (AdLog.isDebugBuild()) {
                                AdLog.debug("Duplicate ad {" + ad.getAdinfo() + "}");
                            }
                            continue;
                        }

                        if (loader != null && loader.isReady()) {
                            if (loader.isAdFiltered(ad)) {
                                continue;
                            } else {
                                loader.addLoadedAd(ad);
                            }
                        }
                        ad.setUITag(uiTag);
                        result.add(ad);
                    }

                    if (result.size() == num) {
                        break;
                    }
                }
            }

            // A fetch counts as a success only when exactly num ads were found; returning 2 of 3
            // requested ads counts as a call without a success.
            if (result.size() == num) {
                if (fetchSuccessCount == Integer.MAX_VALUE) {
                    callFetchCount /= 2;
                    fetchSuccessCount /= 2;
                } else {
                    fetchSuccessCount++;
                }

                PrefStore.getInstance().putInt(placement.getPlacementName() + "_fetchSuccessCount", fetchSuccessCount);
            }

            // Fetched ads leave the pool before the caller gets them, so the same ad is never
            // handed out twice; each removal also posts its own reset task.
            for (Ad ad : result) {
                removeAd(ad);
            }

            for (Ad expiredAd : expiredAds) {
                removeAd(expiredAd);
            }

            // Fetch analytics are logged only for direct fetches without a loader; the failure
            // count is num minus the ads found, for example 3 minus 1 gives 2.
            if (loader == null) {
                Map<String, String> params = new HashMap<>();
                params.put("placement_name", getPlacement().getPlacementName());
                AdEventLogger.logEventRepeated("ad_fetch", params, num);
                AdEventLogger.logEventRepeated("ad_fetch_success", params, result.size());

                Map<String, String> params2 = new HashMap<>();
                params2.put("placement_name", getPlacement().getPlacementName());
                params2.put("reason", getLoadStrategy().getState() == AdStrategy.StrategyState.IDLE
                        ? "ad_fetch_failed_loading_finished" : "ad_fetch_failed_when_loading");
                AdEventLogger.logEventRepeated("ad_fetch_failed", params2, num - result.size());
            }

            // The strategy reset runs later on the controller thread, after this synchronized
            // method has returned its ads.
            ThreadManager.getInstance().getControllerHandler().post(new ResetTask(this));
        } finally {
            PerformanceManager.endTrace(trace);
        }

        return result;
    }

    public void notifyActivity(Activity activity) {
        ThreadManager.getInstance().getControllerHandler().post(new ActivityDestroyTask(this, activity));
    }

    /**
     * Only forwards the level and context to a task on the controller handler.
     */
    @AsyncEntry
    public void onMemoryLevelChanged(Context context, int level) {

        ThreadManager.getInstance().getControllerHandler().post(new PreloadTask(this, level, context));
    }

    /**
     * Every registered broadcast, from screen, connectivity or session changes, is handled as a
     * task on the controller thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ThreadManager.getInstance().getControllerHandler().post(new ReceiverEventTask(this, intent));
    }

    public void requestAd(Context context, AdLoader loader) {
        ThreadManager.getInstance().getControllerHandler().post(new AdLoadTask(this, context, loader));
    }

    public void addAds(List<Ad> newAds) {
        ThreadManager.getInstance().getControllerHandler().post(new DeliverAdsTask(this, newAds));
    }

    /**
     * The list is re-sorted after every add, so the callback order always follows
     * PriorityComparator2.
     */
    public void addListener(PriorityCallback callback) {
        synchronized (listeners) {
            listeners.add(callback);
            Collections.sort(listeners, new PriorityComparator2(this));
        }
    }

    /**
     * Ads that promote a package already installed on the device are removed in place; ads without
     * a package name are kept.
     */
    private void filterPackages(List<Ad> ads) {
        Iterator<Ad> iterator = ads.iterator();

        while (iterator.hasNext()) {
            Ad ad = iterator.next();
            if (!TextUtils.isEmpty(ad.getPackageName()) && isPackageInstalled(ad.getPackageName())) {
                iterator.remove();
                if (AdLog.isDebugBuild()) {
                    AdLog.debug("AcdAd-Test", "Remove ad(packageName=" + ad.getPackageName() + ") due to filterPackage");
                }
            }
        }
    }

    /**
     * The error is not passed on; only the screen state and the ads go to the controller-thread
     * task.
     */
    @Override
    public void onWaterfallResult(boolean screenOn, AdsError adError, List<Ad> ads) {
        ThreadManager.getInstance().getControllerHandler().post(new RefreshTask(this, screenOn, ads));
    }

    @Override
    public void onAdsLoaded(AdStrategy strategy, List<Ad> ads) {
        AdLog.debug(AdPlacementController.class.getName(), (strategy == getLoadStrategy() ? "LoadStrategy" : "PreemptionStrategy") + " loaded " + (ads == null ? 0 : ads.size()) + " ads");
        // Sorted ascending so the inserts in addAdsToPool go from lowest to highest cpm;
        // duplicates are removed only when the placement enables de-duplication.
        Collections.sort(ads, new AdComparator());

        if (placement.isPackageFilter()) {
            filterPackages(ads);
        }

        addAdsToPool(placement.isDeDuplicate(), adPool, ads);

        // Queued loaders take ads in queue order while the pool still has ads, and a loader is
        // dropped once loadMore reports that it needs none.
        Iterator<AdLoader> iterator = initiativeRequests.iterator();
        while (iterator.hasNext() && getAdPoolSize() != 0) {
            AdLoader loader = iterator.next();
            if (loader.loadMore() == 0) {
                iterator.remove();
            }
        }
        notifyPoolChanged();

        refreshByScreenState();
    }

    /**
     * Records the error for getLastLoadError; a failure of the load strategy fails and removes
     * every queued loader, using error code 20 when no error is given.
     */
    @Override
    public void onStrategyFailed(AdStrategy strategy, AdsError adError) {
        this.lastLoadError = adError;

        // Every waiting loader is failed at once, on its own thread. Error code 20 is used when the
        // strategy supplies no error.
        if (strategy == getLoadStrategy()) {
            Iterator<AdLoader> iterator = initiativeRequests.iterator();
            while (iterator.hasNext()) {
                AdLoader loader = iterator.next();
                loader.postFail(adError != null ? adError : AdError.create(20));
                iterator.remove();
            }
        }

        // Preloading placements fall back to no quota and no threshold after a load or higher-cpm
        // failure; a preemption failure leaves the preload state as it is.
        if (strategy == getLoadStrategy() || strategy == getHigherCpmStrategy()) {
            if (placement.hasPreload()) {
                resetStrategies();
            }
        }

        if (listening) {
            CpuMonitor.removeFromPending(this);
            listening = false;
        }

        // Clamped at zero because the count is shared and a failure may arrive without a matching
        // start.
        activeLoadCount--;
        if (activeLoadCount < 0) {
            activeLoadCount = 0;
        }
    }

    @AsyncEntry
    void handleInitiativeRequest(AdLoader adLoader) {
        ThreadManager.getInstance().getControllerHandler().post(new CancelLoadTask(this, adLoader));
    }

    public void updatePlacement(PlacementConfig placementConfig) {
        if (placementConfig == null) {
            return;
        }

        ThreadManager.getInstance().getControllerHandler().post(new ConfigUpdateTask(this, placementConfig));
    }

    public void notifyShown() {
        ThreadManager.getInstance().getControllerHandler().post(new ControllerResetTask(this));
    }

    public interface PriorityCallback {
        void onAdReady();

        int getPriority();
    }

    public void removeListener(PriorityCallback callback) {
        synchronized (listeners) {
            listeners.remove(callback);
        }
    }

    /**
     * Successful fetches divided by all fetch calls, for example 3 of 4 gives 0.75, and 0 before
     * the first call.
     */
    public float getFetchSuccessRate() {
        if (callFetchCount == 0) {
            return 0;
        } else {
            return fetchSuccessCount * 1.0f / callFetchCount;
        }
    }

    public void freeLoad() {
        AdLog.info("LoadWatcher", "freeLoad  " + placement.getPlacementName());
        ThreadManager.getInstance().getControllerHandler().post(new InitTask(this));
    }

    public AdsError getLastLoadError() {
        return lastLoadError;
    }

    public PlacementConfig getPlacement() {
        return placement;
    }

    public synchronized int getAdPoolSize() {
        return adPool.size();
    }

    /**
     * The head of the pool carries the highest cpm, even if that ad has already expired; an empty
     * pool gives 0.
     */
    public synchronized float getTopCpm() {
        return adPool.isEmpty() ? 0 : adPool.getFirst().getCpmInfo();
    }

    /**
     * Scans every ad, since the pool is ordered by cpm and not by ecpm; an empty pool gives -1.
     */
    public synchronized float getMaxEcpm() {
        float result = -1;

        for (Ad ad : adPool) {
            if (ad.getEcpm() > result) {
                result = ad.getEcpm();
            }
        }

        return result;
    }

    /**
     * True while the waterfall request or any of the three strategies is running; strategies not
     * yet created count as not running.
     */
    @ControllerThread
    public boolean isLoading() {
        return (strategyManager != null && strategyManager.isRunning()) || (loadStrategy != null && loadStrategy.getState() == AdStrategy.StrategyState.RUNNING)
                || (higherCpmStrategy != null && higherCpmStrategy.getState() == AdStrategy.StrategyState.RUNNING)
                || (preemptionStrategy != null && preemptionStrategy.getState() == AdStrategy.StrategyState.RUNNING);
    }
}
