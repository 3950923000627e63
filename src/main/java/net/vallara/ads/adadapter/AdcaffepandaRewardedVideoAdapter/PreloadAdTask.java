/*
 * Runs on the main handler to start loading the view obtained by bidding. It marks the load as
 * started, records the bid price, swaps in the adapter's load listener and calls preload, so
 * results arrive through RewardedAdLoadListener.
 */
package net.vallara.ads.adadapter.AdcaffepandaRewardedVideoAdapter;

import android.util.Log;

import net.vallara.ads.base.AdError;

class PreloadAdTask implements Runnable {
    final AdcaffepandaRewardedVideoAdapter adapter;

    PreloadAdTask(AdcaffepandaRewardedVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            // Fails with code 91 if no bid view exists when the task runs.
            if (adapter.rewardedVideoView == null) {
                adapter.notifyLoadFailed(AdError.create(91, "adcaffe must bidding"));
                return;
            }

            // Set before any SDK call, so a release after this point no longer reports a loss or
            // frees the view.
            adapter.loadStarted = true;
            adapter.notifyLoadStarted();

            adapter.bidPrice = adapter.rewardedVideoView.getPrice();
            adapter.rewardedVideoView.setRewardedvideoAdListener(adapter.adListener);
            adapter.rewardedVideoView.preload();
        } catch (final Throwable throwable) {
            adapter.notifyLoadFailed(AdError.create(9,
                    "Unexpected exception " + Log.getStackTraceString(throwable)));
        }
    }
}
