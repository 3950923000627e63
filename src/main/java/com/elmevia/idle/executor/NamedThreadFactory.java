/*
 * Thread factory that wraps TaskExecutor.threadFactory, numbers each thread it creates in its name
 * and gives it the lowest priority.
 */
package com.elmevia.idle.executor;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {

    private AtomicInteger threadCounter = new AtomicInteger(0);

    @Override
    public Thread newThread(@NonNull Runnable r) {
        Thread thread = TaskExecutor.threadFactory.newThread(r);
        // getAndIncrement returns the value before adding one, so the first thread is
        // sa-pool-thread-0, then sa-pool-thread-1.
        thread.setName("sa-pool-thread-" + threadCounter.getAndIncrement());
        thread.setPriority(Thread.MIN_PRIORITY); // 设置为最小的优先级   1 - 10
        return thread;
    }
}
