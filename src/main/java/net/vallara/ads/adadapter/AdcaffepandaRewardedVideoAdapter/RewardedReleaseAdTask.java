/*
 * Posted by the adapter's release so that releaseAd runs on the main handler.
 */
package net.vallara.ads.adadapter.AdcaffepandaRewardedVideoAdapter;

class RewardedReleaseAdTask implements Runnable {

    final AdcaffepandaRewardedVideoAdapter adapter;

    RewardedReleaseAdTask(AdcaffepandaRewardedVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.releaseAd();
    }
}
