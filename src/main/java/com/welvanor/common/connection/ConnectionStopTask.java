/*
 * Runnable that makes its connection handle a connect timeout by calling onConnectTimeout when
 * run.
 */
package com.welvanor.common.connection;

/*package*/ class ConnectionStopTask implements Runnable {
    final IRGHttpConnection connection;
    ConnectionStopTask(IRGHttpConnection connection) {
        this.connection = connection;
    }
    @Override
    public void run() {
        connection.onConnectTimeout();
    }
}
