/*
 * Runnable that reports a written byte count to the request's progress listener, if one is set
 * when it runs.
 */
package net.vallara.ads.http;

class WriteProgressCallback implements Runnable {
    final HttpRequest2 request;
    final int written;

    WriteProgressCallback(HttpRequest2 request, int written) {
        this.request = request;
        this.written = written;
    }

    @Override
    public void run() {
        if (request.progressListener != null) {
            request.progressListener.onProgress(request, written);
        }
    }
}
