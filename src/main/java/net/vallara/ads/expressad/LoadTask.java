/*
 * Starts a controller load of count ads on whatever thread runs this task.
 */
package net.vallara.ads.expressad;

class LoadTask implements Runnable {
    final ExpressAdController.LoadCallback callback;
    final ExpressAdController controller;
    final int count;

    LoadTask(ExpressAdController controller, ExpressAdController.LoadCallback callback, int count) {
        this.controller = controller;
        this.callback = callback;
        this.count = count;
    }

    @Override
    public void run() {
        // With no callback the load still runs, but with a null listener, so results are not
        // delivered anywhere.
        LoadListenerAdapter listener = callback == null ? null : new LoadListenerAdapter(this);
        controller.load(count, listener);
    }
}
