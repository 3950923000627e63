/*
 * Completes a successful request: it marks the request Finished, then calls the response
 * listener's onSuccess before the finish listener's onFinish, and skips either listener when it is
 * null.
 */
package net.vallara.ads.http;

class FinishCallback implements Runnable {
    final HttpRequest2 request;

    FinishCallback(HttpRequest2 request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.state = HttpRequest2.RequestState.Finished;
        if (request.responseListener != null) {
            request.responseListener.onSuccess(request);
        }
        if (request.finishListener != null) {
            request.finishListener.onFinish(request);
        }
    }
}
