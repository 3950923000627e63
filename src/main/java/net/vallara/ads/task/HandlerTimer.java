package net.vallara.ads.task;

import android.os.Handler;
import android.os.Looper;

/**
 * A cancellable delayed or repeating run on a Looper: the calling thread's, or the main one when
 * the calling thread has none.
 */
public class HandlerTimer {
    private Handler handler;
    private Runnable runnable;
    private boolean cancelled;

    private static Handler currentHandler() {
        Looper looper = Looper.myLooper();
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void post(Runnable task) {
        postDelayed(task, 0);
    }

    /**
     * Even a zero delay runs the task later, never inline.
     */
    public void postDelayed(Runnable task, long delay) {
        start(currentHandler(), task, delay, -1);
    }

    /**
     * Runs first after delay, then every period ms on the given handler until cancelled.
     */
    public void scheduleRepeatingOn(int period, Runnable task, Handler handler, int delay) {
        start(handler, task, delay, period);
    }

    private void start(Handler handler, final Runnable task, long delay, final long period) {
        cancel();
        cancelled = false;
        this.handler = handler;
        this.runnable = new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (period >= 0) {
                    HandlerTimer.this.handler.postDelayed(this, period);
                }
                task.run();
            }
        };
        handler.postDelayed(runnable, delay);
    }

    public void cancel() {
        cancelled = true;
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = null;
    }
}
