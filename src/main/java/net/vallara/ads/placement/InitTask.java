/*
 * Runs a first load pass for a controller, with no context or loader, and records the outcome with
 * CpuMonitor.
 */
package net.vallara.ads.placement;

class InitTask implements Runnable {
    final AdPlacementController controller;

    InitTask(AdPlacementController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.processLoadRequest(null, null);
        // If a load started, the controller is flagged as listening; otherwise it is dropped from
        // CpuMonitor's pending list.
        if (controller.isLoading()) {
            controller.listening = true;
        } else {
            CpuMonitor.removeFromPending(controller);
        }
    }
}
