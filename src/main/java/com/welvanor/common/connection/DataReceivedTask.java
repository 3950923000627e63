/*
 * Carries one received chunk, a byte array with its offset and length, and delivers it to the
 * connection's data-received listener when run, doing nothing if none is set.
 */
package com.welvanor.common.connection;

/*package*/ class DataReceivedTask implements Runnable{
    final IRGHttpConnection connection;
    final byte[] data;
    final long offset;
    final long length;

    DataReceivedTask(IRGHttpConnection connection, byte[] data, long offset, long length) {
        this.connection = connection;
        this.data = data;
        this.offset = offset;
        this.length = length;

    }
    @Override
    public void run() {
        if (connection.dataReceivedListener != null) {
            connection.dataReceivedListener.onDataReceived(connection, data, offset, length);
        }
    }
}
