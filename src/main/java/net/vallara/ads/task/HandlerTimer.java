package net.vallara.ads.task;

import android.os.Handler;
import android.os.Looper;

import com.welvanor.common.Task.IRGTaskTimer;

/**
 * The ad SDK's IRGTaskTimer: a cancellable delayed or repeating run on a Looper, the calling
 * thread's, or the main one when the calling thread has none (IRGTaskTimer's own runAsync needs
 * one).
 */
public class HandlerTimer extends IRGTaskTimer {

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
        runAsync(task, (int) delay, currentHandler());
    }

    /**
     * Runs first after delay, then every period ms on the given handler until cancelled.
     */
    public void scheduleRepeatingOn(int period, Runnable task, Handler handler, int delay) {
        schedule(period, task, delay, handler);
    }
}
