/*
 * Runs one placement's ad waterfall as numbered rounds of task groups, with subclasses supplying
 * what a round starts and how results are handled. start() resets the per-run state, moves the
 * strategy from IDLE to RUNNING and begins a round at once or after a delay; startRound() asks the
 * subclass for tasks and runs group 0 under its timeout. addLoadTasks() fills groups with bid or
 * plain load tasks priced above the floor, and a finished bid is moved into a later group by
 * insertAdIntoGroups(). The callback classes write lastError and loadedAds back into this object,
 * and onLoadFinished() logs the outcome, posts the report list and notifies the listener.
 */
package net.vallara.ads.loader.single;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.AdError;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.analytics.AdEventLogger;
import net.vallara.ads.task.HandlerTimer;
import net.vallara.ads.task.Task;
import net.vallara.ads.task.TaskListener;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.utils.AdReport;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.common.DeviceInfo;
import net.vallara.ads.placement.PlacementConfig;
import net.vallara.ads.placement.PlacementConfig.WaterfallConfig;
import net.vallara.ads.placement.PlacementConfig.WaterfallItem;

public abstract class AdStrategy {

    /**
     * minPrice is the CPM floor: addLoadTasks skips any vendor whose CPM is at or below it, and a
     * negative value (startWithoutCpm passes -1) makes start() run the first round without
     * scheduling.
     */
    protected VendorConfig adConfig;
    protected StrategyState state;
    protected float minPrice;
    protected String placement;
    private StrategyListener listener;
    /**
     * Holds the most recent load or bid error, which callbacks write and checkLoadFinish hands to
     * onLoadFinished.
     */
    protected AdsError lastError;
    protected HandlerTimer delayStartTimer;
    protected WaterfallConfig strategyConfig;
    /**
     * Incremented before each round's tasks start, so the first round is 1.
     */
    protected int round;
    /**
     * Indexed by group index in getRoundTimeout, because loadGroup passes the group index as the
     * round number.
     */
    protected List<WaterfallItem> roundConfigs;
    protected String strategyType;
    protected PlacementConfig placementConfig;
    /**
     * Waterfall groups run in order; insertAdIntoGroups can append a new group after the last one.
     */
    protected List<TaskGroup> groups;
    protected int priority = 0;
    
    /**
     * -1 means no run is waiting to be reported, so onLoadFinished logs its success or failure
     * event only once per start.
     */
    protected long startTime = -1;
    protected boolean hasLoaded = false;
    String logTag = "AcbAdStrategy";
    protected float cpmFloor = 0f;
    /**
     * True before start and after stopLoad or onLoadFinished; the bid callbacks check it and
     * ignore results once it is set.
     */
    protected boolean stopped;
    protected List<SingleLoadWrapper> pendingTasks;
    /**
     * Report entries gathered from finished, failed and cancelled tasks, and posted in
     * onLoadFinished.
     */
    protected ArrayList<AdReport.Entry> loadedAds;

    protected Context context;

    public interface StrategyListener {
        void onAdsLoaded(AdStrategy strategy, List<Ad> result);

        void onStrategyFailed(AdStrategy strategy, AdsError error);
    }

    public enum StrategyState {
        RUNNING,
        IDLE,
        DESTROYED
    }


    /**
     * A new strategy begins IDLE and stopped, so the first start() call takes the full reset path.
     */
    protected AdStrategy(WaterfallConfig strategyConfig, String logTag) {
        this.logTag = logTag;
        this.context = AppContext.getContext();
        this.strategyConfig = strategyConfig;
        this.state = StrategyState.IDLE;;
        this.stopped = true;
    }

    /**
     * Returns -1 for an index outside roundConfigs, which TaskGroup.startTimeout treats as no
     * timer; with two configs, roundNo 2 gives -1.
     */
    protected long getRoundTimeout(int roundNo) {
        if (roundNo >= roundConfigs.size() || roundNo < 0) {
            return -1;
        }
        return roundConfigs.get(roundNo).getLoadTimeout();
    }


    public void setPlacement(PlacementConfig placementConfig) {
        this.placementConfig = placementConfig;
    }

    public void setListener(StrategyListener listener) {
        this.listener = listener;
    }

    /**
     * A destroyed strategy ignores start; a running one only takes the new floor, which
     * addLoadTasks reads when it adds later tasks.
     */
    public void start(float cpmFloor) {
        if (getState() == StrategyState.DESTROYED){
            return;
        }
        if (isIdle()) {
            state = StrategyState.RUNNING;

            Map<String, String> params = new HashMap<String, String>();
            params.put("placement_name", placementConfig.getPlacementName());
            params.put("strategy_type", strategyType);
            AdEventLogger.logEventRepeated("strategy_start", params, 1);

            // A leftover timer is cancelled first, so scheduleStart does not find one and assert
            // in debug builds.
            if (delayStartTimer != null) {
                delayStartTimer.cancel();
                delayStartTimer = null;
            }
            startTime = System.currentTimeMillis();
            hasLoaded = false;
            this.minPrice = cpmFloor;
            this.lastError = null;
            // Fresh lists on every start keep a run's pending tasks and report entries separate
            // from the previous run's.
            this.pendingTasks = new ArrayList<>();
            this.loadedAds = new ArrayList<>();
            this.round = 0;
            this.stopped = false;
            // Example: start(-1f) calls startRound directly; start(0.5f) goes through
            // scheduleStart, and with the default delay of 0 that also runs the round
            // synchronously.
            if (this.minPrice < 0) {
                startRound();
            } else {
                scheduleStart(getStartDelay());
            }
        } else {
            this.minPrice = cpmFloor;
        }
    }

    /**
     * Subclasses may override this; 0 or less makes scheduleStart run the round immediately.
     */
    protected long getStartDelay() {
        return 0;
    }


    public void setPlacementKey(String placementKey, int priority) {
        this.placement = placementKey;
        this.priority = priority;
    }


    protected boolean isIdle() {
        return getState() == StrategyState.IDLE;
    }


    public StrategyState getState() {
        return state;
    }


    protected abstract boolean startRoundTasks();

    protected abstract void onAdsProgress();

    protected abstract void loadAds(SingleLoadWrapper loadTask, List<Ad> ads, AdsError error,
            TaskListener listener);

    /**
     * Starting a round after stopLoad throws in debug builds; other builds end the run with an
     * error instead.
     */
    protected void startRound() {
        if (stopped) {
            if (AdLog.isDebugBuild()) {
                throw new AssertionError("should not be stopped");
            }
            onLoadFinished(AdError.create(0, "StopLoad has been called"));
            return;
        }
        round++;
        AdLog.debug(logTag, "Start one round : " + round);
        // The subclass reports whether it queued any task; with none, the run goes idle and the
        // finish check is posted to a Handler, so it runs after this call returns, on the calling
        // thread's Looper.
        boolean hasTask = startRoundTasks();
        if (!hasTask) {
            AdLog.debug(logTag, "No load task started");
            state = StrategyState.IDLE;
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    checkLoadFinish();
                }
            });
        } else {
            loadGroup(0);
        }
    }

    /**
     * Ends the run with the last error once stopped; otherwise the subclass decides in
     * onAdsProgress whether to continue.
     */
    protected void checkLoadFinish() {
        AdLog.debug(logTag, "adLoadFinish : " + lastError);
        if (AdLog.isDebugBuild()) {
            AdLog.debug(logTag, "adLoadFinish : " + lastError);
        }
        if (stopped) {
            onLoadFinished(lastError);
        } else {
            onAdsProgress();
        }
    }

    /**
     * A positive delay posts a ClearPendingRunnable on a HandlerTimer; otherwise the round starts
     * within this call.
     */
    protected void scheduleStart(long delay) {
        if (delayStartTimer != null) {
            if (AdLog.isDebugBuild()) {
                throw new AssertionError("DelayStartRoundTimer should be null in delayStartPreemptionRound");
            }
            delayStartTimer.cancel();
        }
        if (delay > 0) {
            delayStartTimer = new HandlerTimer();
            delayStartTimer.postDelayed(new ClearPendingRunnable(this), delay);
        } else {
            startRound();
        }
    }

    /**
     * Sets hasLoaded, so onLoadFinished logs success; each ad is logged with round - 1, so ads
     * from round 1 report "0".
     */
    protected void notifyRoundLoaded(List<Ad> ads) {
        hasLoaded = true;
        if (ads != null) {
            for (Ad ad : ads) {
                Map<String, String> params = AdEventLogger.buildEventParams(ad.getVendorConfig());
                params.put("current_round", String.valueOf(round - 1));
                AdEventLogger.logEventRepeated("strategy_ad_loaded", params, 1);
            }
        }
        if (listener != null) {
            listener.onAdsLoaded(this, ads);
        }
    }

    /**
     * Marks the run stopped and idle before logging, so any later startRound call sees it stopped.
     */
    protected void onLoadFinished(AdsError error) {
        AdLog.debug(logTag, "onAdLoadFinished : " + (error == null ? null : error.getMessage()));
        stopped = true;
        state = StrategyState.IDLE;
        if (startTime != -1) {
            Map<String, String> params;
            String event;
            if (hasLoaded) {
                params = new HashMap<String, String>();
                params.put("placement_name", placementConfig.getPlacementName());
                params.put("elapsed_time", AdEventLogger.formatDurationMedium(System.currentTimeMillis() - startTime));
                params.put("strategy_type", strategyType);
                event = "strategy_success";
            } else {
                params = new HashMap<String, String>();
                params.put("placement_name", placementConfig.getPlacementName());
                params.put("elapsed_time", AdEventLogger.formatDurationMedium(System.currentTimeMillis() - startTime));
                // The reason is added only for a failure with a non-empty message.
                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    params.put("reason", AdError.toReason(error));
                }
                params.put("strategy_type", strategyType);
                event = "strategy_failed";
            }
            AdEventLogger.logEventRepeated(event, params, 1);
            startTime = -1;
        }

        // The report list is posted and onStrategyFailed is called on every finish, including ones
        // that loaded ads, in which case error may be null.
        DeviceInfo.postAdList(placementConfig, placement, loadedAds, priority);

        if (listener != null) {
            listener.onStrategyFailed(this, error);
        }
    }

    

    public void startWithoutCpm() {
        start(-1f);
    }


    /**
     * For each vendor, adds up to getLoadCount tasks; the break skips the rest of that vendor
     * only. Example: floor 1.0, a vendor at CPM 1.0 adds nothing, while one at 1.5 with load count
     * 2 adds two tasks. Returns whether any task was added.
     */
    protected synchronized boolean addLoadTasks(Context context, int groupIndex, WaterfallItem waterfallItem) {
        TaskGroup group = groups.get(groupIndex);
        boolean isFilled = false;

        List<VendorConfig> vendors = waterfallItem.getVendors();
        for (VendorConfig vendorConfig : vendors) {
            for (int j = 0; j < vendorConfig.getLoadCount(); ++j) {
                AdLog.logAd("[" + logTag + ":addtask] add vendor whose CPM is greater than  " + minPrice + ": " + vendorConfig.getDescription());
                if (vendorConfig.getCpm() <= minPrice) {
                    break;
                }
                Task task;
                // Bidding vendors get a BidTask whose callback knows this group index, so its
                // result can be inserted into a later group.
                if (vendorConfig.isBidding()) {
                    BidTask bidTask = new BidTask(context, vendorConfig, placement, priority);
                    task = bidTask;
                    task.setListener(new BidTaskCallback(this, groupIndex, bidTask));
                } else {
                    task = new SingleLoadWrapper(context, vendorConfig, placement, priority);
                    task.setListener(createLoadCallback());
                }
                group.addTask(task);
                isFilled = true;
            }
        }

        return isFilled;
    }

    /**
     * Subclasses may override this to supply another listener for load tasks, including those
     * built from bid results.
     */
    protected TaskListener createLoadCallback() {
        return new LoadTaskCallback(this);
    }


    /**
     * Places a finished bid's adapter into the waterfall as a load task and passes its price to
     * same-round non-bidding tasks.
     */
    protected void insertAdIntoGroups(int groupIndex, AdAdapter ad, TaskListener listener) {

        int size = groups.size();
        boolean isLastGroup = (groupIndex == size - 1);
        final SingleLoadWrapper loadTask = new SingleLoadWrapper(ad);
        loadTask.setListener(listener);

        // Apply the bid price to the non-bidding tasks
        int i, g;
        List<Task> tasks;

        // When the bid vendor's name starts with "ADCAFFE", every SingleLoadWrapper in every group
        // whose vendor name lacks that prefix gets the bid price through setVolume.
        for (g = 0; g < size; g++) {
            tasks = groups.get(g).getAllTasks();

            for (i = 0; i < tasks.size(); i++) {
                Task task = tasks.get(i);
                if (task instanceof SingleLoadWrapper) {
                    if (loadTask.getAdInfo().getVendorName().startsWith("ADCAFFE")) {
                        if (!((SingleLoadWrapper) task).getAdInfo().getVendorName().startsWith("ADCAFFE")) {
                            ((SingleLoadWrapper) task).setVolume((float) ad.getBidPrice());
                        }
                    }
                }
            }
        }

        // insert bidAd into groups
        if (isLastGroup) {
            // A bid from the last group gets a new one-slot group appended after it.
            TaskGroup group = new TaskGroup(1);
            group.addTask(loadTask);
            groups.add(group);
        } else {
            // Searches the later groups in order and uses the first task whose positive bid price
            // is at or below the ad's bid times the multiplier. Example: multiplier 1.0, bid 2.0,
            // group bids [3.0, 1.5] puts the new task at index 1.
            for (i = groupIndex + 1; i < size; i++) {
                boolean found = false;
                TaskGroup group = groups.get(i);
                int j;
                // In the last group the task is placed even without a match; j then equals the
                // list size, so it goes at the end.
                if (i == size - 1) {
                    found = true;
                }

                List<Task> waitings = group.getAllTasks();
                for (j = 0; j < waitings.size(); j++) {
                    Task task = waitings.get(j);
                    try {
                        if (((SingleLoadWrapper) task).getBidPrice() > 0 &&
                                ((SingleLoadWrapper) task).getBidPrice() <= ad.getBidPrice() * placementConfig.getBidPriceMultiplier()) {
                            found = true;
                            break;
                        }
                    } catch (ClassCastException ex) {
                        if (AdLog.isDebugBuild()) {
                            throw new AssertionError("check ad config: ID #" + j + " of group #" + i + " is NOT expected to be a bidder ID");
                        }
                    }
                }
                if (found) {
                    // The group's waiting tasks are cleared and re-added from the list in the new
                    // order.
                    group.clearWaiting();
                    waitings.add(j, loadTask);
                    if (loadTask.getAdInfo().getVendorName().startsWith("ADCAFFE")) {
                        pendingTasks.add(loadTask);
                    }
                    for (Task task : waitings) {
                        group.addTask(task);
                    }

                    break;
                }
            }
        }

    }

    /**
     * Logs "strategy_cancel" once, for the first task of the first non-empty group with a known
     * config, then cancels the waiting tasks of every non-empty group.
     */
    public void cleanPendingTasks() {
        AdLog.debug(logTag, "cleanPendingTask");
        if (groups != null) {
            boolean isFirst = true;
            boolean finished = true;
            for (int i = 0; i < groups.size(); ++i) {
                List<Task> tasks = groups.get(i).getAllTasks();
                if (!tasks.isEmpty()) {
                    if (isFirst) {
                        Task task1 = tasks.get(0);
                        VendorConfig config = null;
                        if (task1 instanceof SingleLoadWrapper) {
                            config = ((SingleLoadWrapper) task1).getAdInfo();
                        }
                        if (task1 instanceof BidTask) {
                            config = ((BidTask) task1).getAdConfig();
                        }
                        if (config != null) {
                            Map<String, String> map = AdEventLogger.buildEventParams(config);
                            AdEventLogger.logEventRepeated("strategy_cancel", map, config.getEventRepeatCount());
                            isFirst = false;
                        }
                    }
                    groups.get(i).cancelWaiting();
                }
                if (groups.get(i).getTaskCount() != 0) finished = false;
            }
            // The strategy goes IDLE only when no group still holds a task, or when there are no
            // groups.
            if (finished == false) {
                return;
            }
        }
        state = StrategyState.IDLE;
    }

    /**
     * Runs one group with the timeout configured for its index; DispatchNextCallback receives the
     * index.
     */
    protected void loadGroup(int groupIndex) {
        groups.get(groupIndex).startTimeout(getRoundTimeout(groupIndex), new DispatchNextCallback(this, groupIndex));
    }

    /**
     * Cancels all tasks and marks the strategy DESTROYED, after which start() returns at once; the
     * listener is not notified.
     */
    public void destroy() {
        if (groups != null) {
            for (int i = 0; i < groups.size(); ++i) {
                groups.get(i).cancelAll();
            }
        }
        state = StrategyState.DESTROYED;

        if (delayStartTimer != null) {
            delayStartTimer.cancel();
            delayStartTimer = null;
        }
    }


    /**
     * Pending tasks are cleaned before stopped is set, and the pending start timer is dropped so
     * no round begins later.
     */
    public void stopLoad() {
        AdLog.debug(logTag, "stopLoad");
        cleanPendingTasks();
        stopped = true;

        if (delayStartTimer != null) {
            delayStartTimer.cancel();
            delayStartTimer = null;
        }
    }


}
