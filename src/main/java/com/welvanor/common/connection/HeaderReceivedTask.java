/*
 * Calls the connection's header-received listener with the connection when run, and does nothing
 * if no listener is set.
 */
package com.welvanor.common.connection;

/*package*/ class HeaderReceivedTask implements Runnable {
    final IRGHttpConnection connection;

    HeaderReceivedTask(IRGHttpConnection connection) {
        this.connection = connection;
    }
    @Override
    public void run() {
        if (connection.headerReceivedListener != null) {
            connection.headerReceivedListener.onHeaderReceived(connection);
        }
    }
}
