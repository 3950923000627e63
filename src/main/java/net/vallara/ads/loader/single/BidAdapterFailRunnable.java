/*
 * Reports a bid adapter that could not be created: it clears the config's bid price to -1, logs an
 * "adapter_failed" event with the reason "create_adapter_failed", and fails the bid task with
 * error code 11. SingleBidTask.loadAd posts it on a HandlerTimer, so the failure is delivered
 * after loadAd returns.
 */
package net.vallara.ads.loader.single;

import java.util.Map;

import net.vallara.ads.base.AdError;
import net.vallara.ads.base.analytics.AdEventLogger;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;

class BidAdapterFailRunnable implements Runnable {
    final SingleBidTask bidTask;
    BidAdapterFailRunnable(SingleBidTask bidTask) {
        this.bidTask = bidTask;
    }

    @Override
    public void run() {
        bidTask.adConfig.setBidPrice(-1.0F);

        Map<String, String> params = AdEventLogger.buildEventParams(bidTask.adConfig);
        params.put("reason", "create_adapter_failed");

        AdEventLogger.logEventRepeated("adapter_failed", params, bidTask.adConfig.getEventRepeatCount());

        AdsError error = AdError.create(11);
        AdLog.logAd("[SingleBidTask:onStop]  " + bidTask.adConfig.getDescription() + ", failed:  " + error);
        bidTask.fail(error);
    }
}
