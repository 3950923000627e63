/*
 * Runs one strategy request per placement and reports a single result to a WaterfallListener.
 * startRequest posts an ad request, built from the cached record, to baseUrl.
 * ServerStrategyCallback passes the reply to applyAdResponse, which may dispatch a bid ad and set
 * adResult, and then to applyStrategy. Depending on the flag, applyStrategy keeps the record and
 * loads the bid ad, refreshes the detailed waterfall, or stores a new concise waterfall and may
 * fetch its detail through WaterfallConfigRequest. Paths that change the record save it through
 * StrategyCache and rebuild waterfallInfo, and they finish in notifyResult, which fires only while
 * state is RUNNING.
 */
package net.vallara.ads.strategy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.Model.AdRequest;
import com.ad.adcaffe.Model.AdResponse;
import com.ad.adcaffe.Model.AdServerStrategyResponse;
import com.ad.adcaffe.Model.ResponseImp;
import com.ad.adcaffe.Model.StrategyWaterfall;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.BidVendorConfig;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.config.AdCaffeRequests;
import net.vallara.ads.config.AdRequestConfig;
import net.vallara.ads.config.AdcaffeUrls;
import net.vallara.ads.http.HttpRequest2;
import net.vallara.ads.http2.HttpClient;
import net.vallara.ads.placement.PlacementConfig;
import net.vallara.ads.loader.single.AdStrategy.StrategyState;
import net.vallara.goldeneye.config.RemoteConfigInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyManager {

    private static final String TAG = "AdServerStrategy";

    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    /**
     * These are the flag values applyStrategy switches on. Any other value makes applyStrategy
     * return without notifying.
     */
    private static final int FLAG_NONE = 0;
    private static final int FLAG_REFRESH = 1;
    private static final int FLAG_WATERFALL = 2;

    private static String baseUrl = AdcaffeUrls.SAPI_URL;

    protected Context context;

    /**
     * RUNNING from startRequest until the first notifyResult or cancelRequest, and DESTROYED after
     * destroy.
     */
    private StrategyState state;

    /**
     * Whether a waterfall was available for the result; passed to the listener as its first
     * argument.
     */
    private boolean loaded;
    /**
     * The last flag from applyStrategy. A value of 0 makes notifyResult remove the bid vendor
     * instead of adding it.
     */
    private int strategyFlag;
    HttpRequest2 httpRequest;
    /**
     * True when the placement supplied the timeout, so that a later placement without one goes
     * back to DEFAULT_TIMEOUT.
     */
    private boolean timeoutOverridden;

    private JSONObject requestBody;

    /**
     * Set just before the strategy request starts; follow-up fetches get only the time left from
     * timeoutMillis.
     */
    private long requestStartTime;
    private int timeoutMillis = DEFAULT_TIMEOUT;
    private String bidId;
    AdAdapter adLoader;
    /**
     * Bid vendor built from the server's ad response; null when the response had none.
     */
    private BidVendorConfig adResult;
    private int vendorCount = 0;
    /**
     * The placement captured when the request starts. Callbacks use it for record keys even if
     * setPlacement runs in the meantime.
     */
    private PlacementConfig currentPlacement;
    private WaterfallConfigRequest refreshTask;
    /**
     * The record in use: loaded from StrategyCache at construction, then replaced or updated by
     * server replies.
     */
    private StrategyConfig strategyRecord;
    private WaterfallListener listener;
    private PlacementConfig.WaterfallConfig waterfallInfo;
    protected PlacementConfig placement;

    /**
     * An existing record is left untouched. Only when there is none does this create a flagged
     * record with empty waterfalls, then save it, cache it and rebuild waterfallInfo; loadAd
     * follows in both cases.
     */
    private void createRecord(int strategyId, long strategyTs, long waterfallTs) {
        if (strategyRecord == null) {
            StrategyConfig record = new StrategyConfig(strategyId, strategyTs, null, waterfallTs, null, System.currentTimeMillis(), null);
            record.setFlag();
            strategyRecord = record;
            StrategyCache.saveRecord(context, currentPlacement.getPlacementName(), strategyRecord);
            StrategyCache.cacheRecord(currentPlacement.getPlacementName(), strategyRecord);
            updateWaterfallInfo();
        }
        loadAd();
    }

    /**
     * Stamps the record with the current time, the new id and the concise waterfall, then saves,
     * caches and rebuilds waterfallInfo. Does nothing when no record exists.
     */
    private void updateRecordStatus(int strageId, JSONArray jSONArray) {
        if (strategyRecord != null) {
            strategyRecord.setUpdateTime(System.currentTimeMillis());
            strategyRecord.setId(strageId);
            strategyRecord.setDefaultWaterfall(jSONArray);
            StrategyCache.saveRecord(context, currentPlacement.getPlacementName(), strategyRecord);
            StrategyCache.cacheRecord(currentPlacement.getPlacementName(), strategyRecord);
            updateWaterfallInfo();
        }
    }

    /**
     * Follows the same pattern for the detailed waterfall: sets the update time, waterfall
     * timestamp and custom waterfall, then saves, caches and rebuilds.
     */
    void updateRecordTimestamp(long strategyTs, JSONArray jSONArray) {
        if (strategyRecord != null) {
            strategyRecord.setUpdateTime(System.currentTimeMillis());
            strategyRecord.setTimestamp(strategyTs);
            strategyRecord.setCustomWaterfall(jSONArray);
            StrategyCache.saveRecord(context, currentPlacement.getPlacementName(), strategyRecord);
            StrategyCache.cacheRecord(currentPlacement.getPlacementName(), strategyRecord);
            updateWaterfallInfo();
        }
    }

    void applyAdResponse(AdServerStrategyResponse adServerStrategyResponse) {
        // Cleared first so that a reply without an ad response leaves no bid from an earlier run.
        adResult = null;
        AdResponse adResp = adServerStrategyResponse.getAdResp();
        if (adResp != null) {
            // Only the first impression and its first ad are used. That ad is dispatched, and its
            // price becomes the bid vendor's price.
            ResponseImp responseImp = (ResponseImp) adResp.getImp().get(0);
            AdCaffeRequests.dispatchAd(responseImp.getPlacementid(), (Ad) responseImp.getAds().get(0), adResp.getId());
            adResult = BidVendorConfig.create(AdCaffeRequests.getAdapterName(currentPlacement.getVendorConfig().getPlacementName()), currentPlacement.getPlacementName(), (float) ((Ad) responseImp.getAds().get(0)).getPrice(),currentPlacement.getVendorConfig() ,responseImp.getPlacementid());
        }
    }

    void saveDetailedRecord(JSONArray jSONArray, int strategyId, long j, JSONArray jSONArray2, long waterfallTs) {
        // The argument order differs from the StrategyConfig constructor: jSONArray2 is the
        // concise waterfall and jSONArray the detailed one. An invalid record is dropped and the
        // old one is kept.
        StrategyConfig record = new StrategyConfig(strategyId, j, jSONArray2, waterfallTs, jSONArray, System.currentTimeMillis(), null);
        if (record.isValid()) {
            strategyRecord = record;
            strategyRecord.clearFlag();
            StrategyCache.saveRecord(context, currentPlacement.getPlacementName(), strategyRecord);
            StrategyCache.cacheRecord(currentPlacement.getPlacementName(), strategyRecord);
            updateWaterfallInfo();
        }
    }

    private void handleRefreshConfig(@NonNull AdServerStrategyResponse adServerStrategyResponse, long waterfallTs) {
        // Needs an existing record; without one the run ends empty.
        if (strategyRecord == null) {
            notifyEmpty();
        } else if (!strategyRecord.isUsable()) {
            strategyRecord.clearFlag();
            if (adServerStrategyResponse.getRefresh_config() == 1) {
                refreshTask = new WaterfallConfigRequest(currentPlacement.getPlacementName(), strategyRecord.getId(), new WaterfallRefreshCallback(this, waterfallTs));
                // Stays -1 when timeoutMillis is not positive and is then passed to fetch
                // unchanged.
                long j = -1;
                if (timeoutMillis > 0) {
                    // What is left of the overall timeout since the request started
                    j = ((long) timeoutMillis) - (System.currentTimeMillis() - requestStartTime);
                    // For example, timeoutMillis 10,000 with 10,400 ms already spent leaves -400.
                    // No fetch is made, and the run ends empty after waterfallInfo is rebuilt if
                    // it has no items.
                    if (j <= 0) {
                        if (waterfallInfo == null || waterfallInfo.getWaterfallItems().isEmpty()) {
                            updateWaterfallInfo();
                        }
                        notifyEmpty();
                        AdLog.logAd("ge-strategy-service time out");
                        return;
                    }
                }
                refreshTask.fetch((int) j);
                return;
            }
            // Without a refresh, waterfallInfo is rebuilt only if it is missing or empty, and then
            // the run ends empty.
            if (waterfallInfo == null || waterfallInfo.getWaterfallItems().isEmpty()) {
                updateWaterfallInfo();
            }
            notifyEmpty();
        } else {
            loadAd();
        }
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * There are three outcomes. A waterfall with no vendor ids becomes a new flagged record and
     * the bid ad is loaded. A response without a refresh request, or with id 0, updates the
     * concise waterfall and ends the run. Otherwise the detailed waterfall is fetched and
     * RemoteWaterfallCallback finishes the run.
     */
    private void handleWaterfallStrategy(String jsonStr, int strategyId, long strategyTs, long waterfallTs, int refreshConfig) {
        JSONArray jSONArray = parseConciseWaterfall(jsonStr);
        // Unparseable JSON also counts as having no vendors, since parseWaterfalls then returns
        // null.
        if (hasNoVendors(jsonStr)) {
            // Uses waterfall timestamp 0 and no detailed waterfall, so this record carries only
            // the concise list.
            StrategyConfig record = new StrategyConfig(strategyId, strategyTs, jSONArray, 0, null, System.currentTimeMillis(), null);
            record.setFlag();
            strategyRecord = record;
            strategyRecord.setFlag();
            StrategyCache.saveRecord(context, currentPlacement.getPlacementName(), strategyRecord);
            StrategyCache.cacheRecord(currentPlacement.getPlacementName(), strategyRecord);
            updateWaterfallInfo();
            loadAd();
        } else if (refreshConfig != 1 || strategyId == 0) {
            // A record may be absent on this path.
            if (strategyRecord != null) {
                strategyRecord.clearFlag();
            }
            updateRecordStatus(strategyId, jSONArray);
            notifyEmpty();
        } else {
            refreshTask = new WaterfallConfigRequest(currentPlacement.getPlacementName(), strategyId, new RemoteWaterfallCallback(this, strategyTs, strategyId, jSONArray, waterfallTs));
            long j = -1;
            if (timeoutMillis > 0) {
                j = ((long) timeoutMillis) - (System.currentTimeMillis() - requestStartTime);
                if (j <= 0) {
                    notifyEmpty();
                    AdLog.logAd("ge-strategy-service time out");
                    return;
                }
            }
            refreshTask.fetch((int) j);
        }
    }

    /**
     * True when the array is null or empty, or when every entry's vendor id list is empty; one
     * entry with vendor ids gives false.
     */
    private boolean hasNoVendors(String waterfallJson) {
        StrategyWaterfall[] strategyWaterfallArr = parseWaterfalls(waterfallJson);
        if (strategyWaterfallArr != null && strategyWaterfallArr.length > 0) {
            for (StrategyWaterfall strategyWaterfall : strategyWaterfallArr) {
                if (!strategyWaterfall.getVendorIds().isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null on any Gson failure instead of throwing.
     */
    private StrategyWaterfall[] parseWaterfalls(String waterfallsJson) {
        Gson gson = new Gson();
        StrategyWaterfall[] strategyWaterfalls = null;
        try {
            strategyWaterfalls = (StrategyWaterfall[]) gson.fromJson(waterfallsJson, StrategyWaterfall[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strategyWaterfalls;
    }

    /**
     * Returns null for unparseable or null input, and callers store that null as the concise
     * waterfall.
     */
    private JSONArray parseConciseWaterfall(String json) {
        JSONArray jSONArray = null;
        try {
            jSONArray = new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONArray;
    }

    private void updateWaterfallInfo() {
        // loaded records whether a waterfall existed before this rebuild, so it must be read
        // before the rebuild replaces waterfallInfo.
        loaded = waterfallInfo != null;
        waterfallInfo = StrategyCache.buildWaterfallInfo(context, placement, strategyRecord);
    }

    /**
     * Only the first result of a RUNNING run reaches the listener. State goes to IDLE first, so
     * later callbacks for the same run return early. Any Throwable is swallowed, and the listener
     * is then not called.
     */
    void notifyResult(AdsError adsError, List<net.vallara.ads.base.Ad> fillAdResults) {
        try {
            if (state != StrategyState.RUNNING) {
                return;
            }
            state = StrategyState.IDLE;
            if (bidId == null) {
                bidId = UUID.randomUUID().toString();
            }
            // With no bid vendor, or with flag 0, the bid vendor is removed from the waterfall;
            // otherwise adResult is added. Adding always sets loaded, while removal sets it only
            // when the call returns true.
            if (waterfallInfo != null && (adResult == null || strategyFlag == 0)) {
                if (waterfallInfo.removeAdcaffeVendor()) {
                    loaded = true;
                }
            } else if (waterfallInfo != null) {
                waterfallInfo.addVendor(adResult);
                loaded = true;
            }
            // The server's strategy id counts only when its waterfall or server bidding is in use
            if (strategyRecord == null || strategyRecord.getId() == 0) {
                vendorCount = placementStrategyId();
            } else if ((waterfallInfo != null && waterfallInfo.ready) || isServerBidding()) {
                vendorCount = strategyRecord.getId();
            } else {
                vendorCount = placementStrategyId();
            }
            // listener is null after destroy, but state is then DESTROYED, so this line is not
            // reached.
            listener.onWaterfallResult(loaded, adsError, fillAdResults);
        } catch (Throwable ignored) {

        }
    }

    /**
     * Ends the run with neither an error nor ads.
     */
    final void notifyEmpty() {
        notifyResult(null, null);
    }

    /**
     * Needs a non-null strategyRecord, which every caller sets or checks first. It marks the
     * result loaded with an emptied waterfall, then loads the bid ad through a fresh adapter.
     * Bidding vendors bid first and load in PlacementCallback, others load right away, and
     * WaterfallFillCallback reports the fill.
     */
    private void loadAd() {
        strategyRecord.setFlag();
        loaded = true;
        if (waterfallInfo == null) {
            waterfallInfo = new PlacementConfig.WaterfallConfig(null, placement.getPlacementName(), placement.getVendorConfig());
        }
        waterfallInfo.clear();
        // Without a bid vendor there is nothing to load, so the run ends with loaded true and an
        // empty waterfall.
        if (adResult == null) {
            notifyEmpty();
            return;
        }
        // The previous adapter is released before a new one replaces it.
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
        adLoader = AdAdapter.create(context, adResult);
        if (adLoader == null) {
            notifyEmpty();
        } else {
            adLoader.setLoadListener(new WaterfallFillCallback(this));
            if (adLoader.getVendorConfig().isBidding()) {
                adLoader.setBidListener(new PlacementCallback(this));
                adLoader.requestBid();
                return;
            }
            adLoader.load();
        }
    }

    private boolean hasRequestBody() {
        return requestBody != null;
    }

    private void loadCachedRecord() {
        if (strategyRecord == null) {
            strategyRecord = StrategyCache.loadRecord(context, placement.getPlacementName());
        }
    }

    /**
     * setPlacement runs before loadCachedRecord, which reads the placement name.
     */
    public StrategyManager(Context context, PlacementConfig placementConfig) {
        state = StrategyState.IDLE;
        httpRequest = null;
        this.context = context;
        setPlacement(placementConfig);
        loadCachedRecord();
    }

    /**
     * Cancels all work, then drops the listener. DESTROYED blocks later notifications, since
     * notifyResult needs RUNNING.
     */
    public void destroy() {
        cancelRequest();
        listener = null;
        state = StrategyState.DESTROYED;
    }

    /**
     * Takes effect only when the placement has no timeout of its own and the value is not
     * negative.
     */
    public void setTimeout(int i) {
        if (placement.getAdServerTimeout() < 0 && i >= 0) {
            timeoutMillis = i;
            timeoutOverridden = false;
        }
    }

    public void setListener(WaterfallListener waterfallListener) {
        listener = waterfallListener;
    }

    public void setPlacement(PlacementConfig placementConfig) {
        placement = placementConfig;
        if (placement == null) {
            return;
        }
        // A placement timeout of 0 or more wins; for example, 3000 sets 3000 ms. A negative one
        // restores the default only if the previous value came from a placement.
        int adServerTimeout = placement.getAdServerTimeout();
        if (adServerTimeout >= 0) {
            timeoutMillis = adServerTimeout;
            timeoutOverridden = true;
        } else if (timeoutOverridden) {
            timeoutMillis = DEFAULT_TIMEOUT;
        }
    }

    public String getBidId() {
        return bidId;
    }

    public BidVendorConfig getAdResult() {
        return adResult;
    }

    public PlacementConfig.WaterfallConfig getWaterfallInfo() {
        if (waterfallInfo == null) {
            updateWaterfallInfo();
        }
        return waterfallInfo;
    }

    /**
     * 0 means unset.
     */
    public int getVendorCount() {
        if (vendorCount == 0) {
            vendorCount = placementStrategyId();
        }
        return vendorCount;
    }

    /**
     * The placement's own strategy id; 0 when the config has none or it is not a number.
     */
    private int placementStrategyId() {
        try {
            return Integer.parseInt(placement.getStrategyId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isRunning() {
        return state == StrategyState.RUNNING;
    }

    public boolean isServerBidding() {
        if (strategyRecord == null) {
            return false;
        }
        return strategyRecord.isFlagged();
    }

    /**
     * A call while the run is RUNNING is ignored, and each early exit ends the run through
     * notifyEmpty.
     */
    public void startRequest() {
        if (state != StrategyState.RUNNING) {
            loaded = false;
            bidId = null;
            // Running before any early end, so that notifyResult reports it.
            state = StrategyState.RUNNING;
            if (placement == null || placement.getTagId() == null || placement.getTagId().length() == 0) {
                notifyEmpty();
                return;
            }
            if (httpRequest != null) {
                httpRequest.cancel();
                httpRequest = null;
            }
            // A zero timeout skips the network and ends the run at once.
            if (timeoutMillis == 0) {
                notifyEmpty();
                return;
            }
            requestBody = null;
            try {
                currentPlacement = placement;
                // The request carries the cached record's waterfall timestamp, id and expiry time,
                // or 0 for each when there is no record.
                AdRequestConfig adRequestConfig = new AdRequestConfig(context,
                        strategyRecord != null ? strategyRecord.getTimestamp() : 0,
                        strategyRecord != null ? strategyRecord.getId() : 0,
                        strategyRecord != null ? strategyRecord.getExpireTime() : 0,
                        RemoteConfigInfo.getInstallId(context), RemoteConfigInfo.getCountry(),
                        RemoteConfigInfo.getAppVersion(),
                        RemoteConfigInfo.getSegment(),
                        RemoteConfigInfo.getConfigVersion(),
                        RemoteConfigInfo.getUserGroup(),
                        currentPlacement);
                AdRequest adRequest = AdCaffeRequests.createAdRequest(context, adRequestConfig);
                // bidId takes the request's bid id; notifyResult makes a random UUID only when it
                // is still null.
                bidId = adRequest.bid;
                Gson gson = new Gson();
                requestBody = new JSONObject(gson.toJson(adRequest, AdRequest.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure while building the body leaves requestBody null and ends the run.
            if (!hasRequestBody()) {
                notifyEmpty();
                return;
            }
            httpRequest = new HttpRequest2(baseUrl, HttpClient.HttpMethod.POST);
            String jSONObject = requestBody.toString();
            httpRequest.setBody(jSONObject);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("Content-Type", "application/json");
            if (!hashMap.isEmpty()) {
                httpRequest.addHeaders(hashMap);
            }
            // The same timeout applies to both connect and read.
            httpRequest.setConnectTimeout(timeoutMillis).setReadTimeout(timeoutMillis);
            httpRequest.setResponseListener(new ServerStrategyCallback(this));
            // Taken after the request is built, so building time does not count against follow-up
            // fetches.
            requestStartTime = System.currentTimeMillis();
            httpRequest.start(ThreadManager.getInstance().getExecutor());
        }
    }

    /**
     * Cancels the HTTP request, the adapter and the refresh fetch, then returns to IDLE without
     * notifying the listener.
     */
    public void cancelRequest() {
        if (httpRequest != null) {
            httpRequest.cancel();
            httpRequest = null;
        }
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        state = StrategyState.IDLE;
    }

    /**
     * Reads the strategy fields and switches on the flag; an unknown flag returns with no
     * notification.
     */
    void applyStrategy(@NonNull AdServerStrategyResponse adServerStrategyResponse) {
        AdServerStrategyResponse.StrategyBean adRespStrategy = adServerStrategyResponse.getStrategy();
        if (adRespStrategy == null) {
            notifyEmpty();
            return;
        }
        strategyFlag = adRespStrategy.getFlag();
        int strategyId = adRespStrategy.getStrategy_id();
        long strategyTs = adRespStrategy.getStrategy_ts();
        String waterfall = adRespStrategy.getWaterfall();
        long waterfallTs = adServerStrategyResponse.getWaterfall_ts();
        int refreshConfig = adServerStrategyResponse.getRefresh_config();
        // For example, flag 2 with a waterfall that lists vendor ids, a non-zero id and
        // refresh_config 1 leads to a detailed-waterfall fetch.
        switch (strategyFlag) {
            case FLAG_NONE:
                createRecord(strategyId, strategyTs, waterfallTs);
                return;
            case FLAG_REFRESH:
                handleRefreshConfig(adServerStrategyResponse, waterfallTs);
                return;
            case FLAG_WATERFALL:
                handleWaterfallStrategy(waterfall, strategyId, strategyTs, waterfallTs, refreshConfig);
                return;
            default:
                return;
        }
    }

    /**
     * Receives the loaded flag, any error and any filled ads, once per run.
     */
    public interface WaterfallListener {
        void onWaterfallResult(boolean loaded, AdsError adsError, List<net.vallara.ads.base.Ad> list);
    }
}
