/*
 * Tells the connection's header listener that response headers are available. The listener is read
 * when the runnable executes, so a null listener skips the call.
 */
package com.telnevex.commons.connection;

class HeaderReceivedRunnable implements Runnable {
    final IRGHttpConnection connection;

    HeaderReceivedRunnable(IRGHttpConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        IRGHttpConnection connection = this.connection;
        IRGHttpConnection.OnHeaderReceivedListener listener = connection.headerReceivedListener;
        if (listener != null) {
            listener.onHeaderReceived(connection);
        }
    }
}
