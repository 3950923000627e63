/*
 * Runnable that, when run, hands one chunk of response data and its downloaded and total byte
 * counts to the request's data listener.
 */
package net.vallara.ads.http;

class ProgressCallback implements Runnable {
    final HttpRequest2 request;
    final byte[] data;
    final long downloaded;
    final long total;

    ProgressCallback(HttpRequest2 request, byte[] data, long downloaded, long total) {
        this.request = request;
        this.data = data;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public void run() {
        // The listener is checked when the task runs, not when it is created, so a listener
        // cleared in between gets nothing.
        if (request.dataListener != null) {
            request.dataListener.onData(request, data, downloaded, total);
        }
    }
}
