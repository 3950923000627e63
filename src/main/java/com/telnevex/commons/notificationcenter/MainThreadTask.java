/*
 * Runs a task on the main thread, then wakes the runOnMainThread caller waiting on the same lock.
 */
package com.telnevex.commons.notificationcenter;

class MainThreadTask implements Runnable {
    final Runnable runnable;
    final Object lock;
    @SuppressWarnings("unused")
    final IRGNotificationCenter center;
    MainThreadTask(IRGNotificationCenter center, Runnable runnable,
                  Object lock) {
        this.center = center;
        this.runnable = runnable;
        this.lock = lock;
    }
    
    @java.lang.Override
    public void run() {
        runnable.run();
        // Notifies only after the task returns, so the sender resumes with the send finished.
        synchronized (lock) {
            lock.notify();
        }
    }
}
