/*
 * Adds a batch of loaded ads to the controller's adPool, passing the placement's deDuplicate flag
 * to addAdsToPool, then calls refreshByScreenState.
 */
package net.vallara.ads.placement;

import java.util.List;

class DeliverAdsTask implements Runnable {
    final AdPlacementController controller;
    final List ads;

    DeliverAdsTask(AdPlacementController controller, List ads) {
        this.controller = controller;
        this.ads = ads;
    }

    @Override
    public void run() {
        controller.addAdsToPool(controller.placement.isDeDuplicate(), controller.adPool, ads);
        controller.refreshByScreenState();
    }
}
