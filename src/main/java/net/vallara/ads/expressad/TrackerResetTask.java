/*
 * Clears the monitor's scheduled marker, then runs one visibility check if visibleFlag was set
 * meanwhile and clears that flag.
 */
package net.vallara.ads.expressad;

class TrackerResetTask implements Runnable {
    final VisibilityMonitor tracker;

    TrackerResetTask(VisibilityMonitor tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.scheduled = null;
        if (tracker.visibleFlag) {
            tracker.checkVisibility();
            tracker.visibleFlag = false;
        }
    }
}
