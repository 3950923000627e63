/*
 * On ad disposal, posts an AdItemReadyTask to the ThreadManager handler, so the disposed ad is
 * removed from the controller by that task.
 */
package net.vallara.ads.placement;

import net.vallara.ads.base.Ad;
import net.vallara.ads.common.ThreadManager;

class AdItemReadyListener implements Ad.DisposeListener {
    final AdPlacementController controller;

    AdItemReadyListener(AdPlacementController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdDisposed(Ad item) {
        ThreadManager.getInstance().getHandler().post(new AdItemReadyTask(this, item));
    }
}
