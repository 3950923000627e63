/*
 * Bid listener for the manager's current adapter. A won bid goes on to load that same adapter, and
 * the price is ignored. A failed bid ends the run with the bid error and no ads.
 */
package net.vallara.ads.strategy;

import net.vallara.ads.base.BidListener;
import net.vallara.ads.common.AdsError;

class PlacementCallback implements BidListener {

    final StrategyManager controller;

    PlacementCallback(StrategyManager StrategyManager) {
        controller = StrategyManager;
    }

    @Override
    public void onBidSuccess(double d) {
        controller.adLoader.load();
    }

    @Override
    public void onBidFailed(AdsError adsError) {
        controller.notifyResult(adsError, null);
    }
}
