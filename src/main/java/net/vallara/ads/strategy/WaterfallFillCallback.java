package net.vallara.ads.strategy;

import java.util.List;

import net.vallara.ads.base.AdLoader;
import net.vallara.ads.base.BaseAd;
import net.vallara.ads.common.AdsError;

/**
 * Hands the single loader's outcome, ads or error, to the manager as the result of the run.
 */
class WaterfallFillCallback implements AdLoader.LoadListener {

    final StrategyManager controller;

    WaterfallFillCallback(StrategyManager StrategyManager) {
        controller = StrategyManager;
    }

    @Override
    public void onLoadFinished(AdLoader adLoader, List<BaseAd> list, AdsError adsError) {
        controller.notifyResult(adsError, list);
    }
}
