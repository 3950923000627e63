package net.vallara.ads.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's threads. The main handler runs callbacks and view work; execute() posts there too,
 * because the loaders it runs create Handlers on the calling thread. All placement controllers
 * share one serial controller thread, and file and network follow-up work runs on one worker
 * thread, whose handler is also the executor that HTTP callbacks are delivered on.
 */
public final class ThreadManager {
    private static volatile ThreadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler controllerHandler;
    private final Handler workerHandler;

    private ThreadManager() {
        HandlerThread controllerThread = new HandlerThread("AcbAdsController");
        controllerThread.start();
        controllerHandler = new Handler(controllerThread.getLooper());
        HandlerThread workerThread = new HandlerThread("AcbAdsWorker");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public Handler getControllerHandler() {
        return controllerHandler;
    }

    public Handler getWorkerHandler() {
        return workerHandler;
    }

    public Handler getExecutor() {
        return workerHandler;
    }

    public void execute(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
