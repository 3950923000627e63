/*
 * Delivers one received chunk to the connection's data listener. The byte array, offset and length
 * are passed on exactly as given. The listener is read when the runnable executes, and the chunk
 * is dropped if none is set.
 */
package com.telnevex.commons.connection;

class DataReceivedRunnable implements Runnable {
    final IRGHttpConnection connection;
    final byte[] data;
    final long offset;
    final long length;

    DataReceivedRunnable(IRGHttpConnection connection, byte[] data, long offset, long length) {
        this.connection = connection;
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public void run() {
        IRGHttpConnection connection = this.connection;
        IRGHttpConnection.OnDataReceivedListener listener = connection.dataReceivedListener;
        if (listener != null) {
            listener.onDataReceived(connection, this.data, this.offset, this.length);
        }

    }
}
