/*
 * Turns HTTP client progress reports into ProgressDataSentTask objects passed to the connection's
 * dispatch; only readBytes is forwarded, totalBytes is not.
 */
package com.welvanor.common.connection;

import net.vallara.ads.http2.HttpClient;

class ConnectionProgressCallback implements HttpClient.ProgressListener {

    final IRGHttpConnection connection;
    ConnectionProgressCallback(IRGHttpConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onProgress(long readBytes, long totalBytes) {
        connection.dispatch(new ProgressDataSentTask(this, readBytes));
    }
}
