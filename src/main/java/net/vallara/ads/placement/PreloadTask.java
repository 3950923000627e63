/*
 * Starts one initiative preload round for a controller's placement when it has a preload config,
 * first logging an ad_preload event. It sets the controller's shared preloadedCount and
 * cpmThreshold fields, then calls processLoadRequest, or returns early without loading.
 */
package net.vallara.ads.placement;

import android.content.Context;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.analytics.AdEventLogger;
import net.vallara.ads.common.AdLog;

import java.util.HashMap;
import java.util.Map;

class PreloadTask implements Runnable {
    final AdPlacementController controller;
    final int preloadIndex;
    final Context context;

    PreloadTask(AdPlacementController controller, int preloadIndex, Context context) {
        this.controller = controller;
        this.preloadIndex = preloadIndex;
        this.context = context;
    }

    @Override
    public void run() {
        if (controller.placement.hasPreload()) {
            Map<String, String> params = new HashMap<>();
            params.put("placement_name", controller.getPlacement().getPlacementName());
            AdEventLogger.logEventRepeated("ad_preload", params, preloadIndex);
            // preloadIndex counts from 1: a pool of one ad with index 3 gives preloadedCount 2 and
            // no cpm threshold.
            if (preloadIndex > controller.adPool.size()) {
                controller.preloadedCount = preloadIndex - controller.adPool.size();
                controller.cpmThreshold = -1.0F;
            } else {
                // Until the placement reports its preload done, nothing loads and the controller
                // fields stay unchanged.
                if (!controller.getPlacement().isPreloadDone()) {
                    return;
                }
                AdLog.info("AcbAdPlacementController",
                        "Start Initiative Preload = " + ((Ad) controller.adPool.get(preloadIndex - 1)).getCpmInfo());
                // The threshold is the cpm of the ad at position preloadIndex: pool cpms [8,5,2]
                // with index 2 give 5, and loading goes ahead only if the waterfall's maximum cpm
                // exceeds 5.
                controller.cpmThreshold = ((Ad) controller.adPool.get(preloadIndex - 1)).getCpmInfo();
                if (controller.cpmThreshold < controller.maxCpmOf(controller.getStrategyManager().getWaterfallInfo())) {
                    controller.preloadedCount = preloadIndex;
                } else {
                    // cpm 不低于当前值，放弃此次预加载
                    controller.preloadedCount = -1;
                    controller.cpmThreshold = -1.0f;
                    return;
                }
            }
            controller.processLoadRequest(context, null);
        } else if (AdLog.isDebugBuild()) {
            AdLog.debug("Controller Preload strategy is not initiative, can't call this function");
        }
    }
}
