package net.vallara.ads.http;

/**
 * Runs a callback unless the request was cancelled after the callback was posted.
 */
class DispatchTask implements Runnable {
    final HttpRequest2 request;
    final Runnable runnable;

    DispatchTask(HttpRequest2 request, Runnable runnable) {
        this.request = request;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (request.canceled) {
            return;
        }
        runnable.run();
    }
}
