/*
 * Runs one request for a number of ads of a named placement and hands results to a LoadListener on
 * the thread that called load. load posts a start step that first takes ads the placement
 * controller already holds, then asks the controller for more; worker-side results come back
 * through loadMore and postFail, which post onto the loader's handler. The field count holds how
 * many ads are still owed; it drops as ads are delivered, and at zero the request ends. Each
 * finish other than cancel goes through onLoadFailed, which may add fallback ads, tells the
 * listener once and releases the loader.
 */
package net.vallara.ads.placement;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import net.vallara.AppSettings;
import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdError;
import net.vallara.ads.base.analytics.AdEventLogger;
import net.vallara.ads.base.analytics.PerformanceManager;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.nativestandby.NativeStandbyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AdLoader {
    public String placementName;

    public String getPlacementName() {
        return placementName;
    }

    public AdLoader(String placementName) {
        this.placementName = placementName;
    }

    protected Context context = AppContext.getContext();
    protected AdPlacementController placementLoader;

    /**
     * A null result makes load fail with code 2 and makes isReady return false.
     */
    protected abstract AdPlacementController getPlacement();

    @WorkerThread
    boolean isReady() {
        // Answers from the controller's placement config; with no controller the loader is never
        // ready.
        if (getPlacement() != null) {
            return getPlacement().getPlacement().isLoaderDeDuplicate();
        } else {
            return false;
        }
    }

    @WorkerThread
    int loadMore() {
        // Asks for up to loadedCount ads, the number still owed on the worker side, and subtracts
        // what came back; e.g. 3 owed and 2 fetched returns 1. The ads are posted to the handler,
        // so count drops only when they are delivered there.
        List<Ad> adsLoaded = getPlacement().fetchAd(loadedCount, this, placementName);
        int remaining = loadedCount -= adsLoaded.size();
        if (adsLoaded.size() != 0) {
            onAdsLoaded(adsLoaded);
        }
        return remaining;
    }

    /**
     * Ads already taken by this loader; isAdFiltered checks a candidate against it with
     * NetworkUtils.containsAd, and the copy-on-write list lets worker reads run while ads are
     * added.
     */
    private CopyOnWriteArrayList<Ad> loadedAds = new CopyOnWriteArrayList<Ad>();

    @WorkerThread
    boolean isAdFiltered(Ad ad) {
        return NetworkUtils.containsAd(loadedAds, ad);
    }

    @WorkerThread
    void addLoadedAd(Ad ad) {
        loadedAds.add(ad);
    }

    public interface LoadListener {
        void onAdsLoaded(AdLoader loader, List<Ad> ads);
        void onAdFailed(AdLoader loader, AdsError error);
    }

    private Handler handler;
    protected LoadListener manager;
    /**
     * cancelled is set by release and then blocks delivery to the listener and any later finish;
     * loading keeps a second load call on this object from starting.
     */
    private volatile boolean cancelled;
    private boolean loading;

    int count;
    /**
     * Volatile because the start step sets it on the handler thread while loadMore reads and
     * lowers it on a worker thread.
     */
    volatile int loadedCount;
    int timeout = 0;
    /**
     * -1 means no timing is running; it is set when the start step runs and reset after each
     * success or failure report, so later reports in the same request log "invalid_time".
     */
    long loadStartTime = -1;

    private void postFailDelayed(final AdsError error, long delay) {
        // Runs on the handler thread; release removes all pending callbacks, so a timeout still
        // queued when the request ends never fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadFailed(error);
            }
        }, delay);
    }

    private void reportLoadStart(int count) {
        Map<String, String> eventParameters = new HashMap<>();
        eventParameters.put("placement_name", placementName);

        AdEventLogger.logEventRepeated("ad_load", eventParameters, count);
    }

    @WorkerThread
    private void onAdsLoaded(final List<Ad> ads) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliverAds(ads);
                // Once deliveries cover the whole count, the request is finished by calling
                // onLoadFailed with no error.
                if (count <= 0) {
                    onLoadFailed(null);
                }
            }
        });
    }

    private void reportLoadSuccess(List<Ad> adList) {
        String costTime = loadStartTime == -1 ? "invalid_time" : AdEventLogger.formatDurationMedium(System.currentTimeMillis() - loadStartTime);

        Map<String, String> eventParameters = new HashMap<>();
        eventParameters.put("placement_name", placementName);
        eventParameters.put("elapsed_time", costTime);

        AdEventLogger.logEventRepeated("ad_load_success", eventParameters, adList.size());
    }

    private void reportLoadFailed(AdsError error) {
        String costTime = loadStartTime == -1 ? "invalid_time" : AdEventLogger.formatDurationMedium(System.currentTimeMillis() - loadStartTime);

        Map<String, String> eventParameters = new HashMap<>();
        eventParameters.put("placement_name", placementName);
        eventParameters.put("reason", AdError.toReason(error));
        eventParameters.put("elapsed_time", costTime);

        AdEventLogger.logEventRepeated("ad_load_failed", eventParameters, count);
    }

    private boolean isLoadFailure(AdsError err){
        // A null error and codes 1, 2 and 4 (sent for a bad call, a missing controller and the
        // overall timeout) are not load failures, so fillFallbackAds leaves them as they are.
        if(err == null) return false;
        return err.getCode() != 2
                && err.getCode() != 4
                && err.getCode() != 1;
    }

    @MainThread
    private void onLoadFailed(AdsError error) {
        // After release or cancel this returns at once, so a second finish, such as a failure
        // posted before release, is dropped.
        if (cancelled) {
            return;
        }

        if (manager != null) {
            // The listener is told even when the error is null or cleared by fallback ads, which
            // is how it learns the request is over; only an error that remains is logged as a
            // failure.
            error = fillFallbackAds(error);
            manager.onAdFailed(this, error);

            if (error != null) {
                reportLoadFailed(error);
                loadStartTime = -1;
            }
        }
        release();
    }

    @MainThread
    private AdsError fillFallbackAds(AdsError error){
        // The steps run in order and each deliverAds lowers count, so later steps fill only what
        // is still owed. E.g. count 3, code 25 and one standby ad: the standby step delivers 1 and
        // clears the error, then with fake_when_no_fill on, 2 fallback ads follow.
        if (isLoadFailure(error)){
            if (count > 0){
                List<Ad> fallback = new ArrayList<>();
                // Code 27 comes from the all_fake setting and fills every owed slot with fallback
                // ads.
                if (error.getCode() == 27){
                    for (int i = 0; i < count; i++){
                        fallback.add(createFallbackAd());
                    }

                    deliverAds(fallback);
                    fallback = new ArrayList<>();
                    error = null; // clear error
                }

                // Standby ads clear the error only for code 25, the one posted after the standby
                // wait time.
                if (getPlacement() != null && hasCacheFill()){
                    fallback.addAll(NativeStandbyManager.getInstance().createStandbyLoader().fetchAd(count, this, placementName));

                    deliverAds(fallback);
                    fallback = new ArrayList<>();
                    if (error != null && error.getCode() == 25){
                        error = null;
                    }
                }

                // If nothing is owed any more the list stays empty and deliverAds ignores it, but
                // the error is still cleared.
                if (AppSettings.instance().isEnabled("fake_when_no_fill")){
                    for (int i = 0; i < count; i++){
                        fallback.add(createFallbackAd());
                    }

                    deliverAds(fallback);
                    error = null; // clear error
                }
            }
        }
        return error;
    }

    @MainThread
    protected abstract Ad createFallbackAd();

    @MainThread
    private void deliverAds(final List<Ad> ads) {
        if (ads == null || ads.isEmpty()){
            return;
        }

        // With no listener, or after release, ads go back to the controller through addAds instead
        // of being dropped.
        if (manager == null || cancelled) {
            getPlacement().addAds(ads);
            return;
        }

        reportLoadSuccess(ads);
        loadStartTime = -1;

        // count can fall below zero when more ads arrive than were asked for, which is why
        // completion checks use count <= 0.
        count -= ads.size();
        manager.onAdsLoaded(AdLoader.this, ads);
    }

    final boolean hasCacheFill() {
        return getPlacement().getPlacement().getStandbyConfig().isEnabled()
                && NativeStandbyManager.getInstance().createStandbyLoader() != null;
    }

    private void reportLoadCancel() {
        Map<String, String> eventParameters = new HashMap<>();
        eventParameters.put("placement_name", placementName);

        AdEventLogger.logEventRepeated("ad_load_cancel", eventParameters, count);
    }

    @MainThread
    public void cancel() {
        // The cancel event is logged only if the request had not already ended; release and
        // removal from AppSettings run on every call.
        if (!cancelled) {
            reportLoadCancel();
        }

        release();
        AppSettings.instance().removeLoader(this);
    }

    @MainThread
    public void setTimeout(int timeoutMills) {
        this.timeout = timeoutMills;
    }

    @MainThread
    public void load(final int count, LoadListener listener) {
        // A loader serves one request; any later call returns at once, also after the request has
        // ended.
        if (loading) {
            return;
        }

        if (handler == null) {
            // new Handler() binds to the calling thread's Looper, so load needs a thread with a
            // Looper, and listener callbacks run on that thread.
            handler = new Handler();
        }

        // If AppSettings refuses, nothing is posted and loading stays false.
        if (!AppSettings.instance().canLoad(this, count, listener)) return;

        loading = true;
        this.count = count;
        this.manager = listener;

        handler.post(new Runnable() {
            @Override
            public void run() {
                String traceId = PerformanceManager.startTrace("load");
                try {
                    reportLoadStart(count);
                    loadStartTime = System.currentTimeMillis();
                    // Armed before any fetch, so a stalled request still ends with code 4 after
                    // timeout ms; 0 or less arms none.
                    if (timeout > 0)  // overall timeout
                        postFailDelayed(AdError.create(4), timeout);

                    if (manager != null && count > 0) {
                        boolean placementInvalid = getPlacement() == null;
                        if (placementInvalid) {
                            onLoadFailed(AdError.create(2));
                            return;
                        }

                        // all_no_fill ends with code 26, which counts as a load failure, so
                        // fallback filling still applies.
                        if (AppSettings.instance().isEnabled("all_no_fill")) {
                            onLoadFailed(AdError.create(26));
                            return;
                        }

                        if (AppSettings.instance().isEnabled("all_fake")) {
                            onLoadFailed(AdError.create(27));
                            return;
                        }


                        // Ads the controller already holds are taken first; if they cover the
                        // request it ends without calling requestAd.
                        List<Ad> fetchedAds = getPlacement().fetchAd(count, AdLoader.this, placementName);
                        deliverAds(fetchedAds);
                        if (AdLoader.this.count <= 0) {
                            onLoadFailed(null);
                            return;
                        }

                        // Set before requestAd so loadMore starts from the right number; e.g. 5
                        // asked and 2 held gives 3.
                        loadedCount = AdLoader.this.count;
                        getPlacement().requestAd(context, AdLoader.this);

                        // With a standby source, code 25 fires after the configured wait so
                        // fillFallbackAds can serve standby ads if the request is slow.
                        if (hasCacheFill())
                            postFailDelayed(AdError.create(25), getPlacement().getPlacement().getStandbyConfig().getLoadWaitTime());

                    } else {
                        // Debug builds throw for a missing listener or a count of 0 or less; other
                        // builds end with code 1.
                        if (AdLog.isDebugBuild()) {
                            String message = manager == null ? "listener is null" : "count <= 0";
                            AdLog.debug("AcdAd-Test", message);
                            throw new AssertionError(message);
                        }
                        onLoadFailed(AdError.create(1));
                    }
                } finally {
                    PerformanceManager.endTrace(traceId);
                }
            }
        });
    }

    @WorkerThread
    void postFail(AdsError error) {
        // Lets worker code report an error; handling happens later on the loader's handler thread.
        postFailDelayed(error, 0);
    }


    @MainThread
    private void release() {
        // Clearing manager and setting cancelled stops delivery; clearing handler callbacks drops
        // any pending timeout or posted result.
        manager = null;
        cancelled = true;

        if (placementLoader != null) {
            placementLoader.handleInitiativeRequest(this);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
