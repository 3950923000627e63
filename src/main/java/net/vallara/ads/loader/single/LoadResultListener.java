/*
 * Handles the outcomes of the mopub retry tasks that AdLoadStrategy queues. Successes and failures
 * are passed to the owner's loadAds, while cancels are not. In all three cases the wrapper's
 * report entry, if release() yields one, is appended to the owner's loadedAds.
 */
package net.vallara.ads.loader.single;

import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.task.Task;
import net.vallara.ads.task.TaskListener;

class LoadResultListener implements TaskListener {

    final AdLoadStrategy owner;

    LoadResultListener(AdLoadStrategy strategy) {
        owner = strategy;
    }

    @Override
    public void onSuccess(Task task) {
        SingleLoadWrapper wrapper = (SingleLoadWrapper) task;
        List<Ad> ads = wrapper.getAds();
        owner.loadAds(wrapper, ads, null, this);
        if ((wrapper.release() != null) && (wrapper.release().getReportEntry() != null)) {
            owner.loadedAds.add(wrapper.release().getReportEntry());
        }
    }

    @Override
    public void onFailure(Task task, AdsError adsError) {
        SingleLoadWrapper wrapper = (SingleLoadWrapper) task;
        AdLog.debug(AdLoadStrategy.TAG, "load Ad(" + wrapper.getAdInfo().getVendorName() + ") fail : " + adsError);
        // Passing the error on lets loadAds queue another retry when the failure is again code 22
        // from a mopub vendor.
        owner.loadAds(wrapper, null, adsError, this);
        if ((wrapper.release() != null) && (wrapper.release().getReportEntry() != null)) {
            owner.loadedAds.add(wrapper.release().getReportEntry());
        }

    }

    @Override
    public void onCancel(Task task) {
        // Nothing was loaded on cancel, so only the report entry is kept.
        SingleLoadWrapper wrapper = (SingleLoadWrapper)task;
        if ((wrapper.release() != null) && (wrapper.release().getReportEntry() != null)) {
            owner.loadedAds.add(wrapper.release().getReportEntry());
        }
    }
}
