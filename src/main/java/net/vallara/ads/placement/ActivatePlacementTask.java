/*
 * Runnable that, for a positive count and a non-empty placement name that AppSettings.canLoad
 * accepts, looks up the placement's controller through the service and passes the count to its
 * onMemoryLevelChanged with the app context. Bad input only logs a debug message.
 */
package net.vallara.ads.placement;

import android.text.TextUtils;

import net.vallara.AppSettings;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AppContext;

class ActivatePlacementTask implements Runnable {
    final PlacementService placementService;
    final int count;
    final String placementName;

    ActivatePlacementTask(PlacementService service, int count, String placementName){
        this.placementService = service;
        this.count = count;
        this.placementName = placementName;
    }

    @Override
    public void run() {
        if (this.count > 0 && !TextUtils.isEmpty(placementName)) {
            if (!AppSettings.instance().canLoad(placementService, count, placementName))return;

            AdPlacementController loader = this.placementService.getPlacementController(AppContext.getContext(), placementName);
            // With no controller for the name the task ends without doing anything.
            if (loader == null) {
                return;
            }
            loader.onMemoryLevelChanged(AppContext.getContext(), this.count);
        } else {
            AdLog.debug("Parameter is not legal");
        }
    }
}
