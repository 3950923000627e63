/*
 * Default response listener for UrlDownloadTask; it turns a finished HTTP exchange into succeed or
 * fail.
 */
package net.vallara.ads.download;

import net.vallara.ads.http.HttpRequest2;
import net.vallara.ads.common.AdsError;

class ResponseHandler implements HttpRequest2.ResponseListener {
    final UrlDownloadTask task;

    ResponseHandler(UrlDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(HttpRequest2 request) {
        // executeFinished is set before either outcome is reported.
        task.executeFinished = true;

        int responseCode = request.getResponseCode();
        if (request.isSuccess()) {
            task.succeed();
        } else {
            // A non-success response becomes an AdsError carrying the status code, so a 404 gives
            // AdsError(404, ""). Transport failures pass their own error through unchanged.
            task.fail(new AdsError(responseCode, ""));
        }
    }

    @Override
    public void onFailure(HttpRequest2 request, AdsError error) {
        task.fail(error);
    }
}
