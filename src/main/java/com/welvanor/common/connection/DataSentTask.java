/*
 * Reports an int count of sent bytes to the connection's data-sent listener when run; with no
 * listener set the run does nothing.
 */
package com.welvanor.common.connection;

/*package*/ class DataSentTask implements Runnable {
    final IRGHttpConnection connection;
    final int bytesSent;

    DataSentTask(IRGHttpConnection connection, int bytesSent) {
        this.connection = connection;
        this.bytesSent = bytesSent;
    }
    @Override
    public void run() {
        if (connection.dataSentListener != null) {
            connection.dataSentListener.onDataSent(connection, bytesSent);
        }
    };
}
