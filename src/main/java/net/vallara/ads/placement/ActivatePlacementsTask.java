/*
 * Runnable that activates the given placement names in the service's manager and then stores the
 * same array in ConfigManager extra data under "CONFIG_PLACEMENTS"; a null or empty array does
 * nothing.
 */
package net.vallara.ads.placement;

import net.vallara.ads.base.config.ConfigManager;

class ActivatePlacementsTask implements Runnable {
    final PlacementService placementService;
    final String[] names;

    ActivatePlacementsTask(PlacementService service, final String[] placementNameArray){
        this.placementService = service;
        this.names = placementNameArray;
    }

    @Override
    public void run() {
        if (names != null && names.length > 0) {
            placementService.placementManager.activatePlacements(names);
            ConfigManager.putExtraData("CONFIG_PLACEMENTS", (Object) names);
        }
    }
}
