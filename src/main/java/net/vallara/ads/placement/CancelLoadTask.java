/*
 * Cancels one initiative load: logs it, drops the loader from the controller's initiativeRequests,
 * then calls refreshByScreenState; a null loader makes the task do nothing.
 */
package net.vallara.ads.placement;

import net.vallara.ads.common.AdLog;

class CancelLoadTask implements Runnable {
    final AdPlacementController controller;
    final AdLoader ad;

    CancelLoadTask(AdPlacementController controller, AdLoader ad) {
        this.controller = controller;
        this.ad = ad;
    }

    @Override
    public void run() {
        if (ad != null) {
            AdLog.debug("AcdAd-Test", ad.placementName + ": cancelled");
            controller.initiativeRequests.remove(ad);
            controller.refreshByScreenState();
        }
    }
}
