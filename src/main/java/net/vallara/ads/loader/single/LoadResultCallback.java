/*
 * Finishes a SingleLoadTask from its adapter's load result. Any non-null error fails the task,
 * even when ads came back; otherwise the ads are stored in the task's listeners field before it
 * succeeds. Example: an empty list with a null error still succeeds.
 */
package net.vallara.ads.loader.single;

import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;

class LoadResultCallback implements AdAdapter.LoadListener {
    final SingleLoadTask loadTask;

    LoadResultCallback(SingleLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onLoadFinished(AdAdapter loader, List<Ad> ads, AdsError error) {
        if (ads != null && ads.size() > 0) {
            AdLog.logAd("[SingleLoadTask:onStop]  " + loadTask.adInfo.getDescription() + ") loaded " + ads.size() + " ads");
        } else {
            AdLog.logAd("[SingleLoadTask:onStop]  " + loadTask.adInfo.getDescription() + ", failed:  " + error);
        }
        if (error != null) {
            loadTask.fail(error);
        } else {
            loadTask.listeners = ads;
            loadTask.succeed();
        }
    }
}
