/*
 * Strategy typed "higherCPM" that runs a single waterfall round with one TaskGroup per waterfall
 * item and ends the load as soon as progress is reported. Successful loads are passed on through
 * notifyRoundLoaded; there is no cpm floor, no retry of failures and no extra round.
 */
package net.vallara.ads.loader.single;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.placement.PlacementConfig;
import net.vallara.ads.task.TaskListener;

public class HigherCpmStrategy extends AdStrategy {
    private static final String TAG = "AcbAdLoadHigherCPMStrategy";
    private PlacementConfig.LoadStrategyConfig strategyConfig2;

    public HigherCpmStrategy(PlacementConfig.WaterfallConfig waterfallConfig, PlacementConfig.LoadStrategyConfig loadStrategyConfig) {
        super(waterfallConfig, TAG);
        this.strategyConfig2 = loadStrategyConfig;
        strategyType = "higherCPM";
    }

    @Override
    protected void onAdsProgress() {
        // Never schedules another round: every progress report ends the load with the last error.
        onLoadFinished(lastError);
    }

    @Override
    protected boolean startRoundTasks() {
        boolean hasTask = false;
        roundConfigs = strategyConfig.getWaterfallItems();
        groups = new ArrayList<TaskGroup>();
        for (int i = 0; i < roundConfigs.size(); ++i) {
            groups.add(new TaskGroup(roundConfigs.get(i).getParallelCount()));
        }
        // Groups for all items exist before addLoadTasks runs; every item is tried, and any added
        // task makes the result true.
        for (int i = 0; i < roundConfigs.size(); ++i) {
            if (addLoadTasks(context, i, roundConfigs.get(i)))
                hasTask = true;
        }
        return hasTask;
    }

    @Override
    public void loadAds(SingleLoadWrapper singleLoadWrapper, List<Ad> loadedAds, AdsError error, TaskListener listener) {
        // The error argument is not used here, and an empty or null list is simply ignored.
        if (loadedAds == null || loadedAds.size() == 0) {
            // no ads loaded
        } else {
            AdLog.info(TAG, "SingleVendorLoadTask  onLoadFinish");
            AdLog.debug(TAG, "load Ad(" + singleLoadWrapper.getAdInfo().getVendorName() + ") : " + loadedAds);
            notifyRoundLoaded(loadedAds);
        }
    }


    public void updateConfig(PlacementConfig.WaterfallConfig waterfallConfig, PlacementConfig.LoadStrategyConfig loadStrategyConfig) {
        // The new waterfall is read at the next startRoundTasks.
        this.strategyConfig = waterfallConfig;
        this.strategyConfig2 = loadStrategyConfig;
    }
}
