/*
 * Runnable that calls the request's onTimeout when run. It holds nothing but the request.
 */
package net.vallara.ads.http;

class TimeoutTask implements Runnable {
    final HttpRequest2 request;

    TimeoutTask(HttpRequest2 request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.onTimeout();
    }
}
