package net.vallara.ads.placement;

/**
 * Null or empty name arrays do nothing. Deactivated loaders are reset and leave the cache.
 */
class DeactivatePlacementsTask implements Runnable {
    final PlacementService placementService;
    final String[] names;

    DeactivatePlacementsTask(PlacementService service, final String[] placementNameArray){
        this.placementService = service;
        this.names = placementNameArray;
    }

    @Override
    public void run() {
        if (names != null && names.length > 0) {
            placementService.placementManager.deactivatePlacements(names);
        }
    }
}
