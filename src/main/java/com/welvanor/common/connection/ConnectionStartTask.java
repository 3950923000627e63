package com.welvanor.common.connection;

/*package*/ class ConnectionStartTask implements Runnable {
    final IRGHttpConnection connection;

    ConnectionStartTask(IRGHttpConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.startConnect();
        // The timeout is removed only after startConnect returns, so it can still fire while
        // connecting.
        connection.handler.removeCallbacks(connection.connectTimeoutTask); //disable connection timeout
    }
}
