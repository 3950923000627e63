/*
 * Runnable doing the same work as ResetTask, calling refreshByScreenState on the controller.
 */
package net.vallara.ads.placement;

class ResetTaskSecond implements Runnable {
    final AdPlacementController controller;

    ResetTaskSecond(AdPlacementController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.refreshByScreenState();
    }
}
