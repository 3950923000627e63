package com.telnevex.commons.connection;

import com.welvanor.common.utils.IRGError;

class ConnectionFailedRunnable implements Runnable {
    final IRGHttpConnection connection;
    final IRGError error;

    ConnectionFailedRunnable(IRGHttpConnection connection, IRGError error) {
        this.connection = connection;
        this.error = error;
    }

    /**
     * Status is set to Failed before the listener runs. The error is passed through as given,
     * unchecked.
     */
    @Override
    public void run() {
        IRGHttpConnection connection = this.connection;
        connection.irgConnectionStatus = IRGHttpConnection.IRGConnectionStatus.Failed;
        IRGHttpConnection.OnConnectionFinishedListener listener = connection.connectFinishedListener;
        if (listener != null) {
            listener.onConnectionFailed(connection, this.error);
        }
    }
}
