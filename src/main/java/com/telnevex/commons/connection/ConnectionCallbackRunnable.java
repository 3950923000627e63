/*
 * When run, hands control to the connection's connect-timeout handling.
 */
package com.telnevex.commons.connection;

class ConnectionCallbackRunnable implements Runnable{
    final  IRGHttpConnection connection;

    ConnectionCallbackRunnable(IRGHttpConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        this.connection.onConnectTimeout();
    }
}
