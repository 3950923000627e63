/*
 * Reports a sent count to the connection's data-sent listener. The int count is widened to long
 * for the listener, and nothing happens when no listener is set.
 */
package com.telnevex.commons.connection;

class DataSentRunnable implements Runnable {
    final IRGHttpConnection connection;
    final int sentCount;

    DataSentRunnable(IRGHttpConnection connection, int sentCount) {
        this.connection = connection;
        this.sentCount = sentCount;
    }

    @Override
    public void run() {
        IRGHttpConnection connection = this.connection;
        IRGHttpConnection.OnDataSentListener listener = connection.dataSentListener;
        if (listener != null) {
            listener.onDataSent(connection, this.sentCount);
        }

    }
}
