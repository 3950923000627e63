/*
 * Wraps a task and runs it only if the connection has not been canceled at the moment the wrapper
 * executes.
 */
package com.telnevex.commons.connection;

class CancelCheckRunnable implements Runnable {
    final IRGHttpConnection connection;
    final Runnable task;

    CancelCheckRunnable(IRGHttpConnection connection, Runnable task) {
        this.connection = connection;
        this.task = task;
    }

    @Override
    public void run() {
        if (this.connection.canceled) {
            return;
        }
        this.task.run();
    }
}
