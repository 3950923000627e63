/*
 * Tears down an AdPlacementController: marks it pending and destroys its load, higher-cpm and
 * strategy-manager strategies. Each outstanding initiative request is failed with the error built
 * from code 2 before the list is cleared, so every loader gets its failure callback. Then the
 * preemption strategy and the controller itself are destroyed.
 */
package net.vallara.ads.placement;

import java.util.Iterator;

import net.vallara.ads.base.AdError;

class ControllerResetTask implements Runnable {
    final AdPlacementController controller;

    ControllerResetTask(AdPlacementController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.pending = true;
        controller.getLoadStrategy().destroy();
        controller.getHigherCpmStrategy().destroy();
        controller.getStrategyManager().destroy();
        for (Iterator iterator = controller.initiativeRequests.iterator(); iterator.hasNext(); ) {
            AdLoader adLoader = (AdLoader) iterator.next();
            adLoader.postFail(AdError.create(2));
        }

        controller.initiativeRequests.clear();
        controller.getPreemptionStrategy().destroy();
        controller.destroy();
    }
}
