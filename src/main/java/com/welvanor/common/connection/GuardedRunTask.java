/*
 * Wraps another Runnable and skips it when the connection is canceled.
 */
package com.welvanor.common.connection;

/*package*/ class GuardedRunTask implements Runnable {
    final IRGHttpConnection connection;
    final Runnable runnable;

    GuardedRunTask(IRGHttpConnection connection, Runnable runnable) {
        this.connection = connection;
        this.runnable = runnable;
    }
    @Override
    public void run() {
        // Checked at run time, so a cancel after posting still suppresses the wrapped task.
        if (connection.canceled) {
            return;
        }
        runnable.run();
    };
}
