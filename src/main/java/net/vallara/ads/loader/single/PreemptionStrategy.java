/*
 * Strategy typed "preemption" that puts the tasks of every waterfall item into one TaskGroup with
 * a parallel count of 1 and repeats rounds up to the configured maximum. After each successful
 * load it cancels waiting tasks in that group and compares the best loaded cpm with the highest
 * first-vendor ecpm of the waterfall. Reaching that value sets waitingForRound, which makes
 * onAdsProgress end the load instead of scheduling another round. The start delay and round gap
 * from the config are both multiplied by 1000.
 */
package net.vallara.ads.loader.single;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.placement.PlacementConfig;
import net.vallara.ads.task.TaskListener;

public class PreemptionStrategy extends AdStrategy {
    private static final String TAG = "AcbAdPreemptionStrategy";
    private boolean waitingForRound = false;
    private PlacementConfig.PreemptionConfig preemptionConfig;

    public PreemptionStrategy(@Nullable PlacementConfig.WaterfallConfig waterfallConfig, @Nullable
        PlacementConfig.PreemptionConfig preemptionConfig) {
        super(waterfallConfig, TAG);
        this.context = AppContext.getContext();
        this.preemptionConfig = preemptionConfig;
        this.strategyType = "preemption";
    }

    @Override
    protected long getStartDelay() {
        return preemptionConfig.getStartDelay() * 1000;
    }

    @Override
    protected long getRoundTimeout(int round) {
        return -1;
    }

    @Override
    protected void onAdsProgress() {
        AdLog.debug(TAG, "handleRoundFinished");
        // Example with getMaxRetry() 2: round 1 schedules another start and round 2 finishes; when
        // waitingForRound is set, the load finishes at once.
        if (!waitingForRound && round < preemptionConfig.getMaxRetry()) {
            scheduleStart((long) (preemptionConfig.getRoundGap() * 1000));
        } else {
            onLoadFinished(lastError);
        }
    }

    @Override
    protected boolean startRoundTasks() {
        boolean hasTask = false;
        roundConfigs = strategyConfig.getWaterfallItems();
        groups = new ArrayList<TaskGroup>();
        groups.add(new TaskGroup(1));
        // Clears the previous round's decision so that each round decides afresh.
        waitingForRound = false;
        for (int i = 0; i < roundConfigs.size(); ++i) {
            // Every item goes into group 0, so all items share one group instead of getting one
            // each.
            if (addLoadTasks(context, 0, roundConfigs.get(i))) {
                hasTask = true;
            }
        }
        return hasTask;
    }

    private float maxFirstVendorEcpm() {
        if (roundConfigs != null) {
            // get max cpm
            float maxbid = 0;
            for (PlacementConfig.WaterfallItem wt : roundConfigs) {
                if (wt.getVendors().size() > 0) {
                    VendorConfig vendor = wt.getVendors().get(0);
                    maxbid = Math.max(vendor.getEcpm(), maxbid);
                }
            }
            return maxbid;
        }
        return 0;
    }

    private float maxCpm(List<Ad> loadedAds){
        float maxcpm = 0;
        if(loadedAds == null){
            return maxcpm;
        }
        for (Ad ad : loadedAds) {
            AdLog.info(TAG, "Get Max Cpm = " + ad.getCpmInfo());
            maxcpm = Math.max(ad.getCpmInfo(), maxcpm);
        }
        return maxcpm;
    }

    @Override
    public void loadAds(SingleLoadWrapper singleLoadWrapper, List<Ad> loadedAds, AdsError error, TaskListener listener) {
        if(loadedAds == null || loadedAds.size() == 0){
            // no ads loaded
        }else {
            AdLog.info(TAG, "SingleVendorLoadTask  onLoadFinish");
            AdLog.debug(TAG,"load Ad(" + singleLoadWrapper.getAdInfo().getVendorName() + ") : " + loadedAds);
            notifyRoundLoaded(loadedAds);
            groups.get(0).cancelWaiting();
            // no further rounds once a loaded ad reaches the best first-vendor ecpm of the waterfall
            float maxBid = maxCpm(loadedAds);
            float minCpm = maxFirstVendorEcpm();
            // Overwritten on each load: with first-vendor ecpms of 1.2 and 0.8 the threshold is
            // 1.2, so a cpm of 1.5 sets it and a later load at 1.0 in the same round clears it
            // again.
            waitingForRound = maxBid >= minCpm;
        }
    }

    public void updateConfig(@Nullable PlacementConfig.WaterfallConfig waterfallConfig, @Nullable
            PlacementConfig.PreemptionConfig preemptionConfig) {
        this.strategyConfig = waterfallConfig;
        this.preemptionConfig = preemptionConfig;
    }
}
