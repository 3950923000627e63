/*
 * Marks the connection Finished and then notifies its finished listener. Because the status is set
 * before the call, the listener sees Finished; with no listener, only the status is updated.
 */
package com.telnevex.commons.connection;

class ConnectionFinishedRunnable implements Runnable {
    final IRGHttpConnection connection;

    ConnectionFinishedRunnable(IRGHttpConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        IRGHttpConnection connection = this.connection;
        connection.irgConnectionStatus = IRGHttpConnection.IRGConnectionStatus.Finished;
        IRGHttpConnection.OnConnectionFinishedListener listener = connection.connectFinishedListener;
        if (listener != null) {
            listener.onConnectionFinished(connection);
        }
    }
}
