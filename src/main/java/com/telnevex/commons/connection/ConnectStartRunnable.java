/*
 * Starts the connection, then cancels its pending timeout callback; the timeout stays scheduled
 * until startConnect returns.
 */
package com.telnevex.commons.connection;

class ConnectStartRunnable implements Runnable {
    final IRGHttpConnection connection;

    ConnectStartRunnable(IRGHttpConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        this.connection.startConnect();
        this.connection.handler.removeCallbacks(this.connection.timeoutRunnable);
    }
}
