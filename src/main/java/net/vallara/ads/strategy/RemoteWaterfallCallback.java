/*
 * Completes a waterfall fetch started by StrategyManager.handleWaterfallStrategy. A fetched
 * detailed waterfall is stored with the strategy values captured at request time, and then the run
 * ends.
 */
package net.vallara.ads.strategy;

import org.json.JSONArray;

import net.vallara.ads.common.AdsError;

class RemoteWaterfallCallback implements WaterfallConfigRequest.WaterfallListener {

    final StrategyManager controller;
    /**
     * Holds the strategy id. detailedWaterfall holds the concise waterfall taken from the strategy
     * response.
     */
    final int requestType;
    final JSONArray detailedWaterfall;
    final long timestamp;
    final long waterfallTs;

    RemoteWaterfallCallback(StrategyManager StrategyManager, long j, int i, JSONArray jSONArray, long j2) {
        controller = StrategyManager;
        timestamp = j;
        requestType = i;
        detailedWaterfall = jSONArray;
        waterfallTs = j2;
    }

    @Override
    public void onResult(AdsError adsError, JSONArray jSONArray) {
        // Saving needs no error, a result array and a non-zero strategy timestamp; notifyEmpty
        // runs in every case.
        if (adsError == null && jSONArray != null && timestamp != 0) {
            controller.saveDetailedRecord(jSONArray, requestType, timestamp, detailedWaterfall, waterfallTs);
        }
        controller.notifyEmpty();
    }

}
