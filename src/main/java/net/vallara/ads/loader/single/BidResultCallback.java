/*
 * Receives a bid outcome from the adapter and finishes the owning SingleBidTask with it. Both
 * paths set bidFinished first, so a later cancel leaves the adapter alone; a success stores the
 * price on the task and on the vendor config, and a failure stores -1 before failing the task.
 */
package net.vallara.ads.loader.single;

import net.vallara.ads.base.BidListener;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;

class BidResultCallback implements BidListener {
    final SingleBidTask bidTask;

    BidResultCallback(SingleBidTask bidTask) {
        this.bidTask = bidTask;
    }

    @Override
    public void onBidSuccess(double bidPrice) {
        bidTask.bidFinished = true;
        bidTask.bidPrice = bidPrice;
        bidTask.adConfig.setBidPrice((float) bidPrice);
        AdLog.logAd("[SingleBidTask:onStop]  " + bidTask.adConfig.getDescription() + ", bidPrice = " + bidTask.bidPrice);
        bidTask.succeed();
    }

    @Override
    public void onBidFailed(AdsError error) {
        bidTask.bidFinished = true;
        bidTask.adConfig.setBidPrice(-1.0F);
        AdLog.logAd("[SingleBidTask:onStop]  " + bidTask.adConfig.getDescription() + ", failed:  " + error);
        bidTask.fail(error);
    }
}
