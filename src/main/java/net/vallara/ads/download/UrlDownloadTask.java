/*
 * TaskGroup that wraps one HttpRequest2. The constructor wires ProgressForwarder for progress and
 * ResponseHandler for the outcome, execute starts the request, and cancel stops both the group and
 * the request. Subclasses may replace the response listener, as FileCacheTask does.
 */
package net.vallara.ads.download;

import android.text.TextUtils;

import net.vallara.ads.http.HttpRequest2;
import net.vallara.ads.task.TaskGroup;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;

public class UrlDownloadTask extends TaskGroup {
    protected final HttpRequest2 request;
    protected final String url;

    UrlDownloadTask(String url) {
        this(new HttpRequest2(url));
    }

    protected UrlDownloadTask(HttpRequest2 request) {
        this.url = request.getUrl();
        this.request = request;
        request.setDataListener(new ProgressForwarder(this));
        request.setResponseListener(new ResponseHandler(this));
    }

    @Override
    protected void cancel() {
        super.cancel();
        request.cancel();
    }

    @Override
    protected void execute() {
        AdLog.debug(url);

        // An empty or null url fails at once with code 404, and no request is started.
        if (TextUtils.isEmpty(this.url)) {
            fail(new AdsError(404, "url empty"));
        } else {
            request.start();
        }
    }
}
