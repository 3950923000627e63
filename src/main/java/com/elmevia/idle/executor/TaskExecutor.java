package com.elmevia.idle.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the app's delayed work. Scheduled tasks run on the main looper, since their callers touch
 * views; the thread factories of this package build on {@link #threadFactory}.
 */
public final class TaskExecutor {

    static final ThreadFactory threadFactory = Executors.defaultThreadFactory();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static void schedule(Runnable task, long delayMs) {
        mainHandler.postDelayed(task, delayMs);
    }
}
