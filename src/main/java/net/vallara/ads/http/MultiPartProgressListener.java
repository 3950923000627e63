package net.vallara.ads.http;

import net.vallara.ads.http2.HttpClient;

/**
 * Reports the bytes of file parts sent so far to the request's progress listener.
 */
class MultiPartProgressListener implements HttpClient.ProgressListener {
    final HttpRequest2 request;

    MultiPartProgressListener(HttpRequest2 request) {
        this.request = request;
    }

    @Override
    public void onProgress(long current, long total) {
        request.dispatch(new WriteProgressCallback(request, (int) current));
    }
}
