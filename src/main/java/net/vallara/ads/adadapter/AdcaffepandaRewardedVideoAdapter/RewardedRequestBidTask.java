/*
 * Runs on the main handler to create a new rewarded video view for the adapter. It requests a bid
 * for the first placement id, and the result goes to the adapter's bid listener.
 */
package net.vallara.ads.adadapter.AdcaffepandaRewardedVideoAdapter;

import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoView;

class RewardedRequestBidTask implements Runnable {

    final AdcaffepandaRewardedVideoAdapter adapter;

    RewardedRequestBidTask(AdcaffepandaRewardedVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.rewardedVideoView = new RewardedVideoView(adapter.context);
        adapter.rewardedVideoView.requestBid(adapter.vendorConfig.getPlacementIds()[0],
                adapter.bidListener);
    }
}
