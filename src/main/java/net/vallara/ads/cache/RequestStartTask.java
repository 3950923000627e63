/*
 * Runs on the request's handler after a successful download and asks the loader to load the bitmap
 * for the same url and callback.
 */
package net.vallara.ads.cache;

class RequestStartTask implements Runnable {
    final LoaderCallback outer;

    RequestStartTask(LoaderCallback parent) {
        outer = parent;
    }

    @Override
    public void run() {
        final LoadRequestTask loadRequestTask = outer.task;
        loadRequestTask.owner.loadBitmap(loadRequestTask.url, loadRequestTask.callback);
    }
}
