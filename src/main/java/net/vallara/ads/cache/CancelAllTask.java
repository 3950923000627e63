/*
 * Cancels every CachedDownloadTask the ImageLoader holds in downloadTasks, which LoadRequestTask
 * fills, and then empties that list.
 */
package net.vallara.ads.cache;

import net.vallara.ads.download.CachedDownloadTask;

class CancelAllTask implements Runnable {
    final ImageLoader owner;

    CancelAllTask(ImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for (CachedDownloadTask task : owner.downloadTasks) {
            task.cancel();
        }
        owner.downloadTasks.clear();
    }
}
