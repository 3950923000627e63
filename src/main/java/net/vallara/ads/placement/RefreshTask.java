/*
 * Applies a refresh to a controller. It optionally reloads strategy config and merges newly
 * arrived ads into the pool, serving waiting loaders. It then re-keys the load, preemption and
 * higher-CPM strategies with the strategy manager's bid id and vendor count, and updates them for
 * the current screen state.
 */
package net.vallara.ads.placement;

import java.util.Iterator;
import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.strategy.StrategyManager;

class RefreshTask implements Runnable {
    final AdPlacementController controller;
    final boolean forceRefresh;
    final List adsToUpdate;

    RefreshTask(AdPlacementController controller, boolean forceRefresh, List<Ad> adsToUpdate) {
        this.controller = controller;
        this.forceRefresh = forceRefresh;
        this.adsToUpdate = adsToUpdate;
    }

    @Override
    public void run() {
        if (forceRefresh) {
            controller.refreshStrategyConfig();
        }

        if (adsToUpdate != null && adsToUpdate.size() > 0) {
            // De-duplication follows the placement's flag, and the ads are merged into adPool
            // before any waiting loader is served.
            controller.addAdsToPool(controller.placement.isDeDuplicate(), controller.adPool, adsToUpdate);
            // Each initiative request takes more ads while the pool is non-empty. A loader whose
            // loadMore returns 0 is removed, and the others stay for the next refresh.
            Iterator<AdLoader> iterator = controller.initiativeRequests.iterator();
            while (iterator.hasNext() && controller.getAdPoolSize() != 0) {
                if (iterator.next().loadMore() == 0) {
                    iterator.remove();
                }
            }
            // Pool change notification comes only after the waiting loaders have taken ads.
            controller.notifyPoolChanged();
        }

        boolean screenOn = controller.isScreenOn2();
        StrategyManager strategyManager = controller.getStrategyManager();
        controller.getLoadStrategy().setPlacementKey(strategyManager.getBidId(), strategyManager.getVendorCount());
        controller.getPreemptionStrategy().setPlacementKey(strategyManager.getBidId(), strategyManager.getVendorCount());
        controller.getHigherCpmStrategy().setPlacementKey(strategyManager.getBidId(), strategyManager.getVendorCount());
        // Runs even when no ads arrived, so a refresh with an empty list still re-keys and updates
        // the strategies.
        controller.updateStrategies(screenOn, true);
    }
}
