package net.vallara.ads.base.analytics;

import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.placement.PlacementConfig;

/**
 * Entry point of the SDK's ad events; FirebaseEventReporter turns them into Firebase events.
 */
public final class AdEventLogger {
    private AdEventLogger() {
    }

    /**
     * Logs the event count times; a count of 0 logs nothing.
     */
    public static void logEventRepeated(String eventName, Map<String, String> params, int count) {
        for (int i = 0; i < count; i++) {
            FirebaseEventReporter.logAdEvent(eventName, params);
        }
    }

    /**
     * The placement, the vendor and up to three of its placement ids (id0 to id2).
     */
    public static Map<String, String> buildEventParams(VendorConfig vendorConfig) {
        Map<String, String> params = new HashMap<>();
        params.put("placement_name", vendorConfig.getPlacementName());
        params.put("vendor", vendorConfig.getVendorName());
        String[] ids = vendorConfig.getPlacementIds();
        for (int i = 0; i < ids.length && i < 3; i++) {
            params.put("id" + i, ids[i]);
        }
        return params;
    }

    /**
     * Buckets a duration: "0-1s", "1-3s", "3-5s", "5-10s", "10-20s", "20-30s", "30-60s" or "60s+".
     */
    public static String formatDurationMedium(long millis) {
        long[] bounds = {1, 3, 5, 10, 20, 30, 60};
        long lower = 0;
        for (long bound : bounds) {
            if (millis < bound * 1000) {
                return lower + "-" + bound + "s";
            }
            lower = bound;
        }
        return "60s+";
    }

    /**
     * An ad chance: a moment the app could show an ad of the type, e.g. "Launch" for a splash.
     */
    public static void logAdChance(String adChance, String adType) {
        FirebaseEventReporter.logEvent("AcbAds_Info_AdChance", adType, adChance);
    }

    public static void logAdsCount(PlacementConfig placement, int count) {
        AdLog.logAd("[" + placement.getPlacementName() + "] ads in pool: " + count);
    }

    public static void logDeadAds(PlacementConfig placement) {
        AdLog.logAd("[" + placement.getPlacementName() + "] controller created with an empty pool");
    }
}
