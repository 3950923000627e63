/*
 * Runs the monitor's visibility check at once when no check is scheduled; otherwise sets
 * visibleFlag so the scheduled reset reruns it.
 */
package net.vallara.ads.expressad;

class TrackerCheckTask implements Runnable {
    final VisibilityMonitor tracker;

    TrackerCheckTask(VisibilityMonitor tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (tracker.scheduled == null) {
            this.tracker.checkVisibility();
        } else {
            tracker.visibleFlag = true;
        }
    }
}
