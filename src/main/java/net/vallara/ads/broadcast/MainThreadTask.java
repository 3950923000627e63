/*
 * Runs a task on the main thread for EventDispatcher.runOnMainThread, then notifies under the
 * caller's lock so the waiting thread resumes.
 */
package net.vallara.ads.broadcast;

/**
 * 在主线程中运行任务,完成后唤醒等待的线程.
 */
class MainThreadTask implements Runnable {

    final EventDispatcher dispatcher;

    final Runnable task;

    final Object lock;

    MainThreadTask(final EventDispatcher dispatcher, final Runnable task, final Object lock) {
        this.dispatcher = dispatcher;
        this.task = task;
        this.lock = lock;
    }

    @Override
    public void run() {
        task.run();
        synchronized (lock) {
            lock.notify();
        }
    }
}
