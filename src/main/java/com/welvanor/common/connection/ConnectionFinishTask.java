/*
 * Marks a connection Finished, then notifies its finish listener if one is set.
 */
package com.welvanor.common.connection;

/*package*/ class ConnectionFinishTask  implements Runnable {
    final IRGHttpConnection connection;
    ConnectionFinishTask(IRGHttpConnection connection) {
        this.connection = connection;
    }
    @Override
    public void run() {
        // Set before the callback so the listener already sees Finished.
        connection.irgConnectionStatus = IRGHttpConnection.IRGConnectionStatus.Finished;
        if(connection.connectFinishedListener != null) {
            connection.connectFinishedListener.onConnectionFinished(connection);
        }
    };
}
