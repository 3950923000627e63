/*
 * Task listener for one BidTask that turns its result into waterfall changes in the owning
 * AdStrategy. On success it inserts the bid's adapter into a later group with a fresh load
 * callback, unless the strategy has stopped. On failure, a bidder whose vendor name starts with
 * "ADCAFFE" resets the volume of every non-prefixed load task to -1, even after a stop; then,
 * while still running, the error and the bid's report entry are recorded. A cancel records only
 * the report entry.
 */
package net.vallara.ads.loader.single;

import java.util.List;

import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.task.Task;
import net.vallara.ads.task.TaskListener;
import net.vallara.ads.common.AdsError;

class BidTaskCallback implements TaskListener {

    // parent  group index
    final int groupIndex;
    final AdStrategy strategy;
    final BidTask bidTask;


    BidTaskCallback(AdStrategy strategy, int groupIndex, BidTask bidTask) {
        this.strategy = strategy;
        this.groupIndex = groupIndex;
        this.bidTask = bidTask;
    }

    @Override
    public void onSuccess(Task task) {
        if (strategy.stopped) {
            return;
        }

        // insert the bid ad into the waterfall groups
        strategy.insertAdIntoGroups(groupIndex, bidTask.release(), strategy.createLoadCallback());
    }

    @Override
    public void onFailure(Task task, AdsError error) {
        // Only the wrapped adapter's vendor info is read here, to test the prefix.
        AdAdapter res = bidTask.release();
        SingleLoadWrapper loadTask = new SingleLoadWrapper(res);
        int g, i;
        List<Task> tasks;
        for (g = 0; g < strategy.groups.size(); g++) {
            tasks = strategy.groups.get(g).getAllTasks();

            for (i = 0; i < tasks.size(); i++) {
                Task task2 = tasks.get(i);
                if (loadTask.getAdInfo().getVendorName().startsWith("ADCAFFE")) {
                    if (task2 instanceof SingleLoadWrapper) {
                        if (!((SingleLoadWrapper) task2).getAdInfo().getVendorName().startsWith("ADCAFFE")) {
                            ((SingleLoadWrapper) task2).setVolume(-1.0f);
                        }
                    }
                }
            }
        }

        if (strategy.stopped) {
            return;
        }
        // The error is kept in lastError for the finish report.
        strategy.lastError = error;

        if (bidTask.release() != null && bidTask.release().getReportEntry() != null) {
            strategy.loadedAds.add(bidTask.release().getReportEntry());
        }
    }

    @Override
    public void onCancel(Task task) {
        if (bidTask.release() != null && bidTask.release().getReportEntry() != null) {
            strategy.loadedAds.add(bidTask.release().getReportEntry());
        }
    }

}
