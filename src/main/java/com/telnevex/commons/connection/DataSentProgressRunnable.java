/*
 * Reports upload progress from a ProgressForwarder to the connection's data-sent listener. The
 * listener is looked up when this runs, so one set after posting still gets the call.
 */
package com.telnevex.commons.connection;

class DataSentProgressRunnable implements Runnable {
    final ProgressForwarder owner;
    final long sentBytes;

    DataSentProgressRunnable(ProgressForwarder owner, long sentBytes) {
        this.owner = owner;
        this.sentBytes = sentBytes;
    }

    @Override
    public void run() {
        IRGHttpConnection connection = this.owner.connection;
        IRGHttpConnection.OnDataSentListener listener = connection.dataSentListener;
        if (listener != null) {
            listener.onDataSent(connection, this.sentBytes);
        }

    }
}
