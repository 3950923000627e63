/*
 * Adapter load listener that passes the adapter's ads and error, unchanged, to
 * StrategyManager.notifyResult, which reports them only if the run is still RUNNING.
 */
package net.vallara.ads.strategy;

import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.common.AdsError;

class WaterfallFillCallback implements AdAdapter.LoadListener {

    final StrategyManager controller;

    WaterfallFillCallback(StrategyManager StrategyManager) {
        controller = StrategyManager;
    }

    @Override
    public void onLoadFinished(AdAdapter adLoader, List<Ad> list, AdsError adsError) {
        controller.notifyResult(adsError, list);
    }
}
