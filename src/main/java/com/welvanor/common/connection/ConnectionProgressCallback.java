package com.welvanor.common.connection;

import com.welvanor.common.connection.httplib.HttpRequest;

class ConnectionProgressCallback implements HttpRequest.ProgressCallback {

    final IRGHttpConnection connection;
    ConnectionProgressCallback(IRGHttpConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onProgress(long readBytes, long totalBytes) {
        // Creates one task per progress event and forwards only readBytes; totalBytes is
        // discarded.
        connection.dispatch(new ProgressDataSentTask(this, readBytes));
    }
}
