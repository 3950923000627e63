/*
 * Listener for config changes that posts reloadPlacements of the service's manager to the worker
 * handler, so configs are re-read and pushed to controllers on the worker thread instead of the
 * caller's.
 */
package net.vallara.ads.placement;

import net.vallara.ads.common.ThreadManager;

class ConfigChangeListener implements net.vallara.goldeneye.config.ConfigChangeListener {
    final PlacementService placementService;
    ConfigChangeListener(PlacementService placementService){
        this.placementService = placementService;
    }

    @Override
    public void onChanged() {
        ThreadManager.getInstance().getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                ConfigChangeListener.this.placementService.placementManager.reloadPlacements();
            }
        });
    }
}
