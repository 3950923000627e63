/*
 * Runs an ad waterfall in which every waterfall item gets its own TaskGroup, keeps a cpm floor
 * across successful loads, and may schedule extra rounds from the load strategy config. When a
 * load fails with error code 22 from a vendor whose name contains "mopub", a copy of the task is
 * queued in a separate dispatcher and initListener is registered for the
 * MOPUB_INITIALIZESDK_FINISH event. MopubInitReceiver then posts MopubRetryTask to handler, which
 * starts that dispatcher, and retry results come back into loadAds through LoadResultListener. If
 * a round ends while retries are still queued, waitingForMopub holds back the finish until
 * RetryAfterDispatchCallback calls onLoadFinished.
 */
package net.vallara.ads.loader.single;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.vallara.ads.base.Ad;
import net.vallara.ads.broadcast.EventBus;
import net.vallara.ads.broadcast.EventListener;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.placement.PlacementConfig;
import net.vallara.ads.task.Task;
import net.vallara.ads.task.TaskListener;

public class AdLoadStrategy extends AdStrategy {
    static final String TAG = "AcbAdLoadStrategy";
    /**
     * Extra-round settings; when null, onAdsProgress never schedules another round.
     */
    private PlacementConfig.LoadStrategyConfig strategyConfig3;

    public AdLoadStrategy(PlacementConfig.WaterfallConfig waterfallConfig, PlacementConfig.LoadStrategyConfig loadStrategyConfig) {
        super(waterfallConfig, TAG);
        this.strategyConfig3 = loadStrategyConfig;
    }

    /**
     * A single shared instance, so the add in retryOnMopubFailure and the removals in
     * cleanPendingTasks and destroy all refer to the same object.
     */
    private EventListener initListener = new MopubInitReceiver(this);
    /**
     * Created lazily, together with handler, on the first mopub retry, with a parallel count of 1;
     * it holds only retry tasks.
     */
    TaskGroup dispatcher;
    Handler handler;
    /**
     * Set when a round ends with retries still queued; cleared at the start of each round and by
     * RetryAfterDispatchCallback after it finishes the load.
     */
    boolean waitingForMopub = false;

    @Override
    protected boolean isIdle() {
        // A strategy that is RUNNING but only waiting for mopub retries also counts as idle.
        return (getState() == StrategyState.IDLE || (getState() == StrategyState.RUNNING && waitingForMopub));
    }

    @Override
    public void cleanPendingTasks() {
        AdLog.debug(TAG, "cleanPendingTask");
        // initListener is registered again whenever a retry is queued, so it is removed here
        // while the dispatcher is kept.
        if (dispatcher != null) {
            dispatcher.cancelWaiting();
            EventBus.removeListenerFromAll(initListener);
        }
        super.cleanPendingTasks();
    }

    @Override
    public void destroy() {
        // Uses cancelAll here rather than the cancelWaiting used in cleanPendingTasks.
        if (dispatcher != null) {
            dispatcher.cancelAll();
            EventBus.removeListenerFromAll(initListener);
        }
        super.destroy();
    }

    @Override
    protected void onAdsProgress() {
        // Example with getMaxExtraRound() 1: at round 1 the test is 1 > 0 and another start is
        // scheduled after getRoundGap(); at round 2 it is 1 > 1, so the load either waits for
        // retries or finishes.
        if (strategyConfig3 != null && strategyConfig3.getMaxExtraRound() > round - 1
                && !stopped) {
            scheduleStart(strategyConfig3.getRoundGap());
        } else if (dispatcher != null && dispatcher.getTaskCount() != 0) {
            // wait for the pending mopub retries before finishing
            waitingForMopub = true;
        } else {
            onLoadFinished(lastError);
        }
    }

    @Override
    protected boolean startRoundTasks() {
        boolean hasTask = false;
        // A new round starts, so any wait left over from the previous round is dropped.
        waitingForMopub = false;
        roundConfigs = strategyConfig.getWaterfallItems();
        groups = new ArrayList<TaskGroup>();
        // Every group is created before any tasks are added, so each index passed to addLoadTasks
        // already has its group.
        for (int i = 0; i < roundConfigs.size(); ++i) {
            groups.add(new TaskGroup(roundConfigs.get(i).getParallelCount()));
        }
        for (int i = 0; i < roundConfigs.size(); ++i) {
            // addLoadTasks runs for every item even after one has returned true; the result is
            // true if any item added a task.
            if (addLoadTasks(context, i, roundConfigs.get(i)))
                hasTask = true;
        }
        return hasTask;
    }

    public void setStrategyName(String type) {
        this.strategyType = type;
    }

    @Override
    public void loadAds(SingleLoadWrapper singleLoadWrapper, List<Ad> loadedAds, AdsError error, TaskListener listener) {
        if (loadedAds == null || loadedAds.size() == 0) {
            // no ads loaded
        } else {
            AdLog.info(TAG, "SingleVendorLoadTask  onLoadFinish");
            AdLog.debug(TAG, "load Ad(" + (singleLoadWrapper.getAdInfo() != null ? singleLoadWrapper.getAdInfo().getVendorName() : null) + ") : " + loadedAds);

            // ADCAFFE results do not raise the cpm floor
            if (singleLoadWrapper.getAdInfo() != null && !singleLoadWrapper.getAdInfo().getVendorName().startsWith("ADCAFFE")) {
                float price = singleLoadWrapper.getAdInfo().getEcpm();
                // The floor only rises. Example: floor -1 with ecpm 0 stays -1; floor -1 with ecpm
                // 0.5 becomes 0.5 and adConfig becomes this vendor's info; a later ecpm of 0.3
                // changes nothing.
                if ((cpmFloor != -1 || price > 0) && cpmFloor < price) {
                    cpmFloor = price;
                    adConfig = singleLoadWrapper.getAdInfo();
                }
            }
            // Every still-pending task is switched to adConfig, the ad info this method records
            // for the best-priced load.
            for (SingleLoadWrapper wpr : pendingTasks) {
                wpr.setAdInfo(adConfig);
            }
            notifyRoundLoaded(loadedAds);
        }
        // Errors are handled even when ads were delivered in the same call.
        if (error != null) {
            retryOnMopubFailure(error, context, singleLoadWrapper);
        }
    }

    private void retryOnMopubFailure(AdsError adError, Context context, SingleLoadWrapper singleLoadWrapper) {
        // Only error code 22 from a vendor whose lower-cased name contains "mopub" is retried, and
        // not after the strategy has stopped.
        if (22 == adError.getCode() && singleLoadWrapper.getAdInfo().getVendorName().toLowerCase(Locale.ENGLISH).contains("mopub")
                && !stopped) {
            AdLog.debug(AdLoadStrategy.TAG, "mopub initialize failed");
            if (dispatcher == null) {
                dispatcher = new TaskGroup(1);
                // new Handler() binds to the calling thread's Looper, so retries later run on the
                // thread that saw the first failure.
                handler = new Handler();
            }
            EventBus.addListener("net.vallara.ads.adadapter.MOPUB_INITIALIZESDK_FINISH", initListener);
            // A fresh task with the same ad info, placement and priority; because its outcome goes
            // back through loadAds, another code 22 failure queues yet another retry.
            Task task = new SingleLoadWrapper(context, singleLoadWrapper.getAdInfo(), placement, priority);
            task.setListener(new LoadResultListener(this));
            dispatcher.addTask(task);
        }
    }

    public void updateConfig(PlacementConfig.WaterfallConfig waterfallConfig, PlacementConfig.LoadStrategyConfig loadStrategyConfig) {
        // roundConfigs picks up the new waterfall at the next startRoundTasks, and the extra-round
        // settings apply at the next onAdsProgress.
        this.strategyConfig = waterfallConfig;
        this.strategyConfig3 = loadStrategyConfig;
    }

}
