package com.telnevex.commons.connection;

import net.vallara.ads.http2.HttpClient;

class ProgressForwarder implements HttpClient.ProgressListener {
    final IRGHttpConnection connection;

    ProgressForwarder(IRGHttpConnection connection) {
        this.connection = connection;
    }

    /**
     * Only the sent byte count is forwarded to the UI thread. The total is discarded.
     */
    @Override
    public void onProgress(long sentBytes, long totalBytes) {
        this.connection.runTaskOnUIThread(new DataSentProgressRunnable(this, sentBytes));
    }
}
