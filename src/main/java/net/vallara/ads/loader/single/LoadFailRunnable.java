/*
 * Reports a load adapter that could not be created: it logs an "adapter_failed" event with the
 * reason "create_adapter_failed" and fails the load task with error code 11. Unlike the bid
 * version, it sets no bid price.
 */
package net.vallara.ads.loader.single;

import java.util.Map;

import net.vallara.ads.base.AdError;
import net.vallara.ads.base.analytics.AdEventLogger;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;

class LoadFailRunnable implements Runnable {
    final SingleLoadTask loadTask;

    LoadFailRunnable(SingleLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        Map<String, String> params = AdEventLogger.buildEventParams(loadTask.adInfo);
        params.put("reason", "create_adapter_failed");

        AdEventLogger.logEventRepeated("adapter_failed", params, loadTask.adInfo.getEventRepeatCount());

        AdsError error = AdError.create(11);
        AdLog.logAd("[SingleLoadTask:onStop]  " + loadTask.adInfo.getDescription() + ", failed:  " + error);
        loadTask.fail(AdError.create(11));
    }
}
