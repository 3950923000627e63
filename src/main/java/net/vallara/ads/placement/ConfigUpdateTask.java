/*
 * Applies a new PlacementConfig to a controller. It stores the config and re-registers the
 * controller's receiver with actions chosen from the preload flags. It resets strategies when the
 * config has no preload, then passes the config to the load, higher-CPM and preemption strategies
 * and the strategy manager. Finally it refreshes strategy config and listening.
 */
package net.vallara.ads.placement;

import android.content.IntentFilter;

import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ReceiverRegistry;

class ConfigUpdateTask implements Runnable {
    final AdPlacementController controller;
    final PlacementConfig placement;

    ConfigUpdateTask(AdPlacementController controller, PlacementConfig config) {
        this.controller = controller;
        this.placement = config;
    }

    @Override
    public void run() {
        controller.placement = placement;
        // Unregistering first drops the old filter, so actions chosen for the previous config stop
        // arriving before the new filter is registered.
        ReceiverRegistry.unregister(controller);
        IntentFilter intentFilter = new IntentFilter();
        // Screen-off is always listened for; the other actions depend on the preload flags.
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        // Connectivity matters only when some preload is on. Session preload adds the session
        // start and end actions, and app preload adds screen-on. Example: session preload alone
        // gives screen-off, connectivity, session start and session end.
        if (controller.placement.isAppPreload() || controller.placement.isSessionPreload()) {
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            if (controller.placement.isSessionPreload()) {
                intentFilter.addAction("irg.diverse.session.SESSION_START");
                intentFilter.addAction("irg.diverse.session.SESSION_END");
            }
            if (controller.placement.isAppPreload()) {
                intentFilter.addAction("android.intent.action.SCREEN_ON");
            }
        }

        ReceiverRegistry.register(controller, intentFilter);
        AdLog.debug("AcbAdPlacementController  updateConfig  isPreload  " + (placement != null && placement.getPreloadConfig() != null));
        // Without preload, the strategies are reset before they receive the new config.
        if (!controller.placement.hasPreload()) {
            controller.resetStrategies();
        }

        controller.getLoadStrategy().setPlacement(placement);
        controller.getHigherCpmStrategy().setPlacement(placement);
        controller.getPreemptionStrategy().setPlacement(placement);
        controller.getStrategyManager().setPlacement(placement);
        // Runs after every strategy has the new placement, so the refresh and the listening update
        // read the same config.
        controller.refreshStrategyConfig();
        controller.refreshListening();
    }
}
