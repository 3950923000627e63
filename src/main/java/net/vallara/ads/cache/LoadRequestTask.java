/*
 * Starts the download for one image request: it creates a CachedDownloadTask for the request's
 * namespace and version, wires a LoaderCallback and the progress listener, adds the task to the
 * loader's downloadTasks so CancelAllTask can reach it, and then either queues it or starts it
 * directly. When the download succeeds, the callback chain loads the bitmap through the loader
 * with this request's url and callback.
 */
package net.vallara.ads.cache;

import android.content.Context;
import android.os.Handler;

import net.vallara.ads.download.CachedDownloadTask;
import net.vallara.ads.download.DownloadTask;

class LoadRequestTask implements Runnable {
    final ImageLoader owner;
    final Context context;
    /**
     * Holds the namespace constructor argument, passed with the version to CachedDownloadTask.
     */
    final String name;
    final String version;
    final Handler handler;
    final String url;
    final BitmapCallback callback;
    final DownloadTask.ProgressListener listener;

    LoadRequestTask(ImageLoader owner, Context context, String namespace, String version, Handler h, String url, BitmapCallback callback, DownloadTask.ProgressListener listener) {
        this.owner = owner;
        this.context = context;
        this.name = namespace;
        this.version = version;
        this.handler = h;
        this.url = url;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void run() {
        CachedDownloadTask ft = new CachedDownloadTask(this.context, this.name, this.version);
        // Listeners are attached before the task is queued or started so no outcome arrives
        // without them.
        ft.setListener(new LoaderCallback(LoadRequestTask.this));
        ft.setProgressListener(this.listener);
        // Registered before queueing or starting, so CancelAllTask can cancel it while it waits in
        // the queue.
        this.owner.downloadTasks.add(ft);
        if (this.owner.taskQueue != null) {
            this.owner.taskQueue.addTask(ft, true);
        } else {
            ft.start();
        }
    }
}
