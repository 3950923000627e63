package com.welvanor.common.connection;

/*package*/ class ConnectionStartTask implements Runnable {
    final IRGHttpConnection connection;

    ConnectionStartTask(IRGHttpConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.startConnect();
        // startConnect removes the timeout once the response headers are in; this covers the
        // returns before that.
        connection.handler.removeCallbacks(connection.connectTimeoutTask); //disable connection timeout
    }
}
