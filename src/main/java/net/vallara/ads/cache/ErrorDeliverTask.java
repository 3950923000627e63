/*
 * Posted by LoaderCallback when a download fails; on the handler's thread it passes the error to
 * the request's callback unless the owning ImageLoader has been cancelled meanwhile.
 */
package net.vallara.ads.cache;

import net.vallara.ads.common.AdsError;

class ErrorDeliverTask implements Runnable {
    final LoaderCallback outer;
    final AdsError result;

    ErrorDeliverTask(LoaderCallback parent, AdsError result) {
        outer = parent;
        this.result = result;
    }

    @Override
    public void run() {
        if (outer.task.owner.cancelled) {
            return;
        }
        outer.task.callback.onError(this.result);
    }
}
