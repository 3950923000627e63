/*
 * Asks the monitor to schedule a visibility check before every draw, and returns true so drawing
 * continues.
 */
package net.vallara.ads.expressad;

import android.view.ViewTreeObserver;

class TrackerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final VisibilityMonitor tracker;

    TrackerPreDrawListener(VisibilityMonitor tracker) {
        this.tracker = tracker;
    }

    @Override
    public boolean onPreDraw() {
        this.tracker.scheduleCheck();
        return true;
    }
}
