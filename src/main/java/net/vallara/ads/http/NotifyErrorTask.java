package net.vallara.ads.http;

import net.vallara.ads.common.AdsError;

class NotifyErrorTask implements Runnable {
    final HttpRequest2 request;
    final AdsError error;

    NotifyErrorTask(HttpRequest2 request, AdsError error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        // The request has ended, so its timeout must not report a second failure.
        request.removeTimeout();
        request.state = HttpRequest2.RequestState.Failed;
        if (request.responseListener != null) {
            request.responseListener.onFailure(request, error);
        }
    }
}
