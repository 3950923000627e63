package com.telnevex.app.framework.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Marks the home key on the tracker when the system closes its dialogs for it.
 */
class HomeKeyReceiver extends BroadcastReceiver {
    final HomeKeyTracker tracker;

    HomeKeyReceiver(HomeKeyTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            tracker.homeKeyPressed = true;
        }
    }
}
