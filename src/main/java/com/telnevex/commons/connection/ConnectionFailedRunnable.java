/*
 * Marks the connection Failed and then reports the error to its finished listener. The status is
 * set first, so the listener already sees Failed; with no listener, only the status changes.
 */
package com.telnevex.commons.connection;

import com.telnevex.commons.utils.IrgError;

class ConnectionFailedRunnable implements Runnable {
    final IRGHttpConnection connection;
    final IrgError error;

    ConnectionFailedRunnable(IRGHttpConnection connection, IrgError error) {
        this.connection = connection;
        this.error = error;
    }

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
