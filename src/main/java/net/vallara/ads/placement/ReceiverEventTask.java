/*
 * Handles one broadcast for a controller, and does nothing while the controller is pending or the
 * intent is null. A connectivity change refreshes listening when the connected state differs from
 * the stored flag. Screen-off without preload may call updateOnStateChange. Screen-on, session
 * actions and screen-off with preload refresh listening.
 */
package net.vallara.ads.placement;

import android.content.Intent;

class ReceiverEventTask implements Runnable {
    final AdPlacementController controller;
    final Intent intent;

    ReceiverEventTask(AdPlacementController controller, Intent intent) {
        this.controller = controller;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (!controller.pending && intent != null) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                boolean isConnected = NetworkUtils.isConnected();
                // adsPaused is set to the new connected state after each change, so repeated
                // broadcasts with the same state do nothing.
                if (isConnected != controller.adsPaused) {
                    controller.refreshListening();
                    controller.adsPaused = isConnected;
                }
            } else {
                if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    // Without preload, screen-off calls updateOnStateChange(false) only when
                    // canLoad(false) is false and never refreshes listening; with preload it falls
                    // through to refreshListening.
                    if (!controller.placement.hasPreload()) {
                        if (!controller.canLoad(false)) {
                            controller.updateOnStateChange(false);
                        }
                        return;
                    }
                } else if (!"android.intent.action.SCREEN_ON".equals(action) && !"irg.diverse.session.SESSION_START".equals(action) && !"irg.diverse.session.SESSION_END".equals(action)) {
                    return;
                }
                controller.refreshListening();
            }
        }
    }
}
