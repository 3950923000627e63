/*
 * Thread factory that wraps TaskExecutor.threadFactory and gives every thread the same name,
 * sa-serial-thread, with the lowest priority.
 */
package com.elmevia.idle.executor;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

final class SerialThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(@NonNull Runnable r) {
        Thread thread = TaskExecutor.threadFactory.newThread(r);
        thread.setName("sa-serial-thread");
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
