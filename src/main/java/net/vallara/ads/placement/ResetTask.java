/*
 * Runnable that calls controller.refreshByScreenState, so a screen-state refresh can be posted for
 * later.
 */
package net.vallara.ads.placement;

class ResetTask implements Runnable {
    final AdPlacementController controller;

    ResetTask(AdPlacementController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.refreshByScreenState();
    }
}
