/*
 * Adapts upload-progress callbacks from the HTTP request into data-sent events posted to the UI
 * thread. Only sentBytes is forwarded, and totalBytes is dropped.
 */
package com.telnevex.commons.connection;

import com.telnevex.commons.connection.httplib.HttpRequest;

class ProgressForwarder implements HttpRequest.ProgressCallback {
    final IRGHttpConnection connection;

    ProgressForwarder(IRGHttpConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onProgress(long sentBytes, long totalBytes) {
        this.connection.runTaskOnUIThread(new DataSentProgressRunnable(this, sentBytes));
    }
}
