package net.vallara.ads.http;

/**
 * Runs when the response headers have arrived: the connection is made, so the connect timeout no
 * longer applies.
 */
class ResponseCallback implements Runnable {
    final HttpRequest2 request;

    ResponseCallback(HttpRequest2 request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.removeTimeout();
    }
}
