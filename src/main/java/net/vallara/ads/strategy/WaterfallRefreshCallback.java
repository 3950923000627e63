/*
 * Completes a detailed-waterfall refresh started by handleRefreshConfig. A successful result
 * updates the current record with the captured waterfall timestamp and the fetched array, and the
 * run then ends empty either way.
 */
package net.vallara.ads.strategy;

import org.json.JSONArray;

import net.vallara.ads.common.AdsError;

class WaterfallRefreshCallback implements WaterfallConfigRequest.WaterfallListener {

    final StrategyManager controller;
    final long strategyTs;

    WaterfallRefreshCallback(StrategyManager StrategyManager, long j) {
        controller = StrategyManager;
        strategyTs = j;
    }

    @Override
    public void onResult(AdsError adsError, JSONArray jSONArray) {
        if (adsError == null && jSONArray != null) {
            controller.updateRecordTimestamp(strategyTs, jSONArray);
        }
        controller.notifyEmpty();
    }

}
