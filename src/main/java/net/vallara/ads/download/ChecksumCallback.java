/*
 * Response listener that FileCacheTask installs in place of ResponseHandler. A successful body is
 * written to the task's localPath, and the task succeeds only if that write returns true;
 * otherwise it fails with ERROR_INVALID_DATA. A non-success response fails with the request's own
 * error.
 */
package net.vallara.ads.download;

import net.vallara.ads.cache.FileUtils;
import net.vallara.ads.http.HttpRequest2;
import net.vallara.ads.common.AdsError;

class ChecksumCallback implements HttpRequest2.ResponseListener {
    final FileCacheTask task;

    ChecksumCallback(FileCacheTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(HttpRequest2 request) {
        if (request.isSuccess()) {
            byte[] data = request.getResponseData();
            if (FileUtils.writeBytesToFile(task.localPath, data)) {
                task.succeed();
            } else {
                task.fail(new AdsError(CachedDownloadTask.ERROR_INVALID_DATA, ""));
            }
        } else {
            task.fail(request.getError());
        }
    }

    @Override
    public void onFailure(HttpRequest2 request, AdsError error) {
        task.fail(error);
    }
}
