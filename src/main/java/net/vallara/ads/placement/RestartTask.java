package net.vallara.ads.placement;

/**
 * Wraps controller.refreshListening so it can be posted and run later.
 */
class RestartTask implements Runnable {
    final AdPlacementController controller;

    RestartTask(AdPlacementController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.refreshListening();
    }
}
