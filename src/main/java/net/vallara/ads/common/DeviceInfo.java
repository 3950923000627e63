package net.vallara.ads.common;

import java.util.ArrayList;

import net.vallara.ads.common.utils.AdReport;
import net.vallara.ads.placement.PlacementConfig;

/**
 * Summaries of the requests a strategy run made. This app has no log server to post them to, so
 * they go to the ad log.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static void postAdList(PlacementConfig placement, String bidId, ArrayList<AdReport.Entry> entries, int strategyId) {
        AdLog.logAd("[" + placement.getPlacementName() + "] bid " + bidId + ", strategy " + strategyId + ": " + entries);
    }
}
