/*
 * Delivers a progress byte count to the data-sent listener of the connection held by its
 * ConnectionProgressCallback, so client progress arrives through the same onDataSent callback
 * DataSentTask uses, but as a long.
 */
package com.welvanor.common.connection;

/*package*/ class ProgressDataSentTask implements Runnable {
    final ConnectionProgressCallback progressCallback;
    final long bytesSent;

    ProgressDataSentTask(ConnectionProgressCallback progressCallback, long bytesSent) {
        this.progressCallback = progressCallback;
        this.bytesSent = bytesSent;
    }
    @Override
    public void run() {
        IRGHttpConnection connection = progressCallback.connection;
        if (connection.dataSentListener != null) {
            connection.dataSentListener.onDataSent(connection, bytesSent);
        }
    };
}
