/*
 * Receives a download's outcome and moves it onto the request's handler thread: success posts a
 * RequestStartTask that loads the bitmap, failure posts an ErrorDeliverTask.
 */
package net.vallara.ads.cache;

import net.vallara.ads.download.CachedDownloadTask;
import net.vallara.ads.common.AdsError;

class LoaderCallback implements CachedDownloadTask.Listener {
    final LoadRequestTask task;

    LoaderCallback(LoadRequestTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        Runnable task = new RequestStartTask(LoaderCallback.this);
        this.task.handler.post(task);
    }

    @Override
    public void onFailure(AdsError error) {
        // Only the failure path checks for a callback; success posts its task regardless.
        if (task.callback != null) {
            Runnable task2 = new ErrorDeliverTask(LoaderCallback.this, error);
            task.handler.post(task2);
        }
    }
}
