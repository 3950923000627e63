/*
 * Keeps per-placement strategy records in a static in-memory map and in JSON files under the app's
 * files directory, one file per placement name. loadRecord tries the map first, then reads and
 * parses the file, and puts usable records back into the map. saveRecord writes the file and
 * cacheRecord fills the map, both only for records with a non-zero id that are valid or flagged.
 * buildWaterfallInfo turns a ready, non-expired record into the WaterfallConfig the manager loads
 * from. App id, channel and region are static values set through setAppInfo.
 */
package net.vallara.ads.strategy;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.cache.FileUtils;
import net.vallara.ads.common.JsonUtils;
import net.vallara.ads.placement.PlacementConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyCache {

    private static final String KEY_CONCISE_WATERFALL = "concise_waterfall";
    private static final String KEY_DETAILED_WATERFALL = "detailed_waterfall";
    private static final String KEY_DETAILED_WATERFALL_TS = "detailedwaterfall_ts";
    private static final String KEY_DIR_NAME = "adserverstrategy";
    private static final String KEY_STRATEGY_ID = "strategy_id";
    private static final String KEY_STRATEGY_TS = "strategy_ts";
    private static final String KEY_STRATEGY_UPDATE_TS = "strategy_update_ts";
    /**
     * Static app values, empty until setAppInfo is called.
     */
    private static String channel = "";
    private static String appId = "";
    private static String region = "";
    /**
     * Guards reads and writes of recordCache only.
     */
    private static final Object cacheLock = new Object();
    /**
     * Set once the record directory is known to exist, so later calls skip the existence check.
     */
    private static boolean dirCreated = false;
    /**
     * Two hours in milliseconds (2 * 60 * 60000 = 7,200,000), the window that isExpired compares
     * against.
     */
    public static int cacheDuration = 2 * 60 * 60000;
    private static Map<String, StrategyConfig> recordCache = new HashMap<>();

    private static final String KEY_CONTENT = "content";
    private static final String KEY_SERVERBIDDING_FLAG = "strategy_serverbidding_flag";


    public static String getAppId() {
        return appId;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getRegion() {
        return region;
    }

    /**
     * Lowercases the name and appends the format word. For example, ("Home", 2) gives
     * "homeinterstitial", and any format outside 1 to 5 appends "unknown".
     */
    public static String buildPlacementKey(String str, int adFormat) {
        String str2;
        switch (adFormat) {
            case 1:
                str2 = "banner";
                break;
            case 2:
                str2 = "interstitial";
                break;
            case 3:
                str2 = "native";
                break;
            case 4:
                str2 = "splash";
                break;
            case 5:
                str2 = "rewardedvideo";
                break;
            default:
                str2 = "unknown";
                break;
        }
        return str.toLowerCase() + str2;
    }

    public static StrategyConfig loadRecord(final Context context, String placementName) {
        // Null or empty names return null without touching the map or the disk.
        if (placementName != null && placementName.length() != 0) {
            // The map lookup comes first, and a miss falls through to the file.
            if (recordCache != null && recordCache.size() > 0) {
                StrategyConfig record = getCachedRecord(placementName);
                if (record != null) {
                    return record;
                }
            }
            String content = null;
            File recordFile = getRecordFile(context, placementName);
            // A missing file leaves content null, so the method returns null.
            if (recordFile.isFile() && recordFile.exists()) {
                content = FileUtils.readFileAsString(recordFile);
            }
            if (content == null) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(content);
                // Absent keys read as 0, false or null, so a partial file still parses into a
                // record.
                long detailedTs = json.optLong(KEY_DETAILED_WATERFALL_TS, 0);
                long strategyTs = json.optLong(KEY_STRATEGY_TS);
                int strategyId = json.optInt(KEY_STRATEGY_ID, 0);
                JSONArray defaultWaterfall = json.optJSONArray(KEY_CONCISE_WATERFALL);
                JSONArray customWaterfall = json.optJSONArray(KEY_DETAILED_WATERFALL);
                JSONArray waterfallContent = json.optJSONArray(KEY_CONTENT);
                long updateTime = json.optLong(KEY_STRATEGY_UPDATE_TS);
                boolean flagged = json.optBoolean(KEY_SERVERBIDDING_FLAG);
                StrategyConfig cfg = new StrategyConfig(strategyId, strategyTs, defaultWaterfall, detailedTs, customWaterfall, updateTime, waterfallContent);
                cfg.setFlagged(flagged);
                // Only a valid or flagged record is kept in memory and returned. Any other record
                // is cleared and null is returned, and parse errors also give null.
                if (cfg.isValid() || flagged) {
                    cacheRecord(placementName, cfg);
                    return cfg;
                }
                cfg.clearAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Null or empty keys give null; otherwise this returns the map's value, which is null for
     * unknown placements.
     */
    public static StrategyConfig getCachedRecord(String str) {
        if (str == null || str.length() <= 0) {
            return null;
        }
        StrategyConfig strategyConfig;
        synchronized (cacheLock) {
            strategyConfig = (StrategyConfig) recordCache.get(str);
        }
        return strategyConfig;
    }

    public static PlacementConfig.WaterfallConfig buildWaterfallInfo(Context context, PlacementConfig placement, StrategyConfig record) {
        if (placement == null) {
            return null;
        }
        // Starts from the placement's pool config marked not ready. That config is returned
        // whenever the record cannot be used.
        PlacementConfig.WaterfallConfig config = placement.getPoolConfig();
        config.ready = false;
        // With no record passed in, one is loaded by placement name from the map or the file.
        if (record == null) {
            record = loadRecord(context, placement.getPlacementName());
        }
        if (record == null || !record.isReady() || record.isUpdateExpired()) {
            return config;
        }
        // Wraps the record's waterfall under a "waterfall" key and converts it to a map for the
        // WaterfallConfig constructor. On any exception the not-ready pool config is returned.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("waterfall", record.getWaterfall());
            Map<String, Object> map = JsonUtils.toMap(jSONObject);
            config = new PlacementConfig.WaterfallConfig(map, placement.getPlacementName(), placement.getVendorConfig());
            config.ready = true;
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return config;
        }
    }

    public static void saveRecord(Context context, String str, StrategyConfig strategyConfig) {
        int id = strategyConfig.getId();
        // Nothing is written for id 0, or for a record that is neither valid nor flagged, which is
        // the same rule cacheRecord applies.
        if (id != 0 && (strategyConfig.isValid() || strategyConfig.isFlagged())) {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put(KEY_STRATEGY_ID, id);
                jSONObject.put(KEY_STRATEGY_TS, strategyConfig.getExpireTime());
                JSONArray defaultWaterfall = strategyConfig.getDefaultWaterfall();
                // Null or empty arrays are left out, and loadRecord then reads those keys as null.
                if (defaultWaterfall != null && defaultWaterfall.length() > 0) {
                    jSONObject.put(KEY_CONCISE_WATERFALL, defaultWaterfall);
                }
                jSONObject.put(KEY_DETAILED_WATERFALL_TS, strategyConfig.getTimestamp());
                JSONArray customWaterfall = strategyConfig.getCustomWaterfall();
                if (customWaterfall != null && customWaterfall.length() > 0) {
                    jSONObject.put(KEY_DETAILED_WATERFALL, customWaterfall);
                }
                jSONObject.put(KEY_STRATEGY_UPDATE_TS, strategyConfig.getUpdateTime());
                jSONObject.put(KEY_SERVERBIDDING_FLAG, strategyConfig.isFlagged());
                JSONArray waterfall = strategyConfig.getWaterfall();
                if (waterfall != null && waterfall.length() > 0) {
                    jSONObject.put(KEY_CONTENT, waterfall);
                }
                // Write and JSON errors are printed and otherwise ignored, so callers get no
                // failure signal.
                FileUtils.writeBytesToFile(getRecordFile(context, str).getPath(), jSONObject.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setAppInfo(String str, String str2, String str3) {
        appId = str;
        channel = str2;
        region = str3;
    }

    public static void cacheRecord(String str, StrategyConfig strategyConfig) {
        // Uses the same acceptance rule as saveRecord and also needs a non-empty key. A later
        // record for the same key replaces the earlier one.
        if (strategyConfig.getId() != 0 && (strategyConfig.isValid() || strategyConfig.isFlagged()) && str != null && str.length() > 0) {
            synchronized (cacheLock) {
                recordCache.put(str, strategyConfig);
            }
        }
    }

    /**
     * Returns true once cacheDuration or more has passed since lastUpdated; for example, a value
     * 7,200,000 ms old counts as expired.
     */
    static boolean isExpired(long lastUpdated) {
        return System.currentTimeMillis() - lastUpdated >= ((long) cacheDuration);
    }

    private static File getRecordFile(Context context, String placementKey) {
        // Collapses repeated slashes, so a files path that ends in "/" still yields a single
        // separator before the folder name.
        String recordDirPath = (context.getFilesDir().getPath() + "/adserverstrategy/").replaceAll("/+", "/");
        if (!dirCreated) {
            File dir = new File(recordDirPath);
            if (!dir.exists()) {
                // If mkdir fails, dirCreated stays false and the next call tries again.
                dirCreated = dir.mkdir();
            } else {
                dirCreated = true;
            }
        }
        // The file name is FileUtils.md5 of the key, not the key itself.
        String key = FileUtils.md5(placementKey);
        return new File(recordDirPath, key);
    }
}
