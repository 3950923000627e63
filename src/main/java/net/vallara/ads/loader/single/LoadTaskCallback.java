/*
 * Passes a load task's outcome to AdStrategy.loadAds, giving itself as the listener, and keeps the
 * run's report data. On every path the task's report entry, if any, is added to loadedAds before
 * clearLoader runs. It does not check whether the strategy has stopped.
 */
package net.vallara.ads.loader.single;

import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.task.Task;
import net.vallara.ads.task.TaskListener;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;

class LoadTaskCallback implements TaskListener {

    final AdStrategy strategy;

    LoadTaskCallback(AdStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public void onSuccess(Task task) {
        SingleLoadWrapper loadTask = (SingleLoadWrapper) task;
        List<Ad> ads = loadTask.getAds();
        strategy.loadAds(loadTask, ads, null, LoadTaskCallback.this);


        if (loadTask.release() != null && loadTask.release().getReportEntry() != null) {
            strategy.loadedAds.add(loadTask.release().getReportEntry());
        }
        loadTask.clearLoader();
    }

    @Override
    public void onFailure(Task task, AdsError error) {
        SingleLoadWrapper loadTask = (SingleLoadWrapper) task;
        AdLog.debug(strategy.logTag, "load Ad(" + loadTask.getAdInfo().getVendorName() + ") fail : " + error);
        strategy.loadAds(loadTask, null, error, LoadTaskCallback.this);

        // A null error leaves the previous lastError in place.
        if (error != null) {
            strategy.lastError = error;
        }

        if (loadTask.release() != null && loadTask.release().getReportEntry() != null) {
            strategy.loadedAds.add(loadTask.release().getReportEntry());
        }
        loadTask.clearLoader();
    }

    @Override
    public void onCancel(Task task) {
        SingleLoadWrapper loadTask = (SingleLoadWrapper) task;
        if (loadTask.release() != null && loadTask.release().getReportEntry() != null) {
            strategy.loadedAds.add(loadTask.release().getReportEntry());
        }
        loadTask.clearLoader();
    }

}
