/*
 * Marks a connection Failed, then hands the captured error to its finish listener if one is set.
 */
package com.welvanor.common.connection;

import com.welvanor.common.utils.IRGError;

/*package*/ class ConnectionFailedTask  implements Runnable {
    final IRGHttpConnection connection;
    final IRGError error;

    ConnectionFailedTask(IRGHttpConnection connection, IRGError error) {
        this.connection = connection;
        this.error = error;
    }

    @Override
    public void run() {
        // Set before the callback so the listener already reads Failed.
        connection.irgConnectionStatus = IRGHttpConnection.IRGConnectionStatus.Failed;
        if(connection.connectFinishedListener != null) {
            connection.connectFinishedListener.onConnectionFailed(connection, error);
        }
    }
}
