/*
 * Delayed task posted by BidResponseTask that calls releaseAd on its adapter when the bid response
 * expires.
 */
package net.vallara.ads.adadapter.AdcaffepandaRewardedVideoAdapter;

class ReleaseExpiredAdTask implements Runnable{
    final BidResponseTask bidResponseTask;

    ReleaseExpiredAdTask(BidResponseTask bidResponseTask){
        this.bidResponseTask = bidResponseTask;
    }

    @Override
    public void run() {
        bidResponseTask.adapter.adapter.releaseAd();
    }
}
