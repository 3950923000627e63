/*
 * Runnable that only runs the monitor's visibility check when executed.
 */
package net.vallara.ads.expressad;

class TrackerReleaseTask implements Runnable {
    final VisibilityMonitor tracker;

    TrackerReleaseTask(VisibilityMonitor tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        this.tracker.checkVisibility();
    }
}
