package net.vallara.ads.placement;

import net.vallara.ads.common.ThreadManager;
import net.vallara.goldeneye.config.ConfigObserver;

/**
 * Reloads on the worker handler. reloadPlacements locks the manager itself.
 */
class ConfigChangeListener implements ConfigObserver {
    final PlacementService placementService;
    ConfigChangeListener(PlacementService placementService){
        this.placementService = placementService;
    }

    @Override
    public void onChanged() {
        ThreadManager.get().getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                ConfigChangeListener.this.placementService.placementManager.reloadPlacements();
            }
        });
    }
}
