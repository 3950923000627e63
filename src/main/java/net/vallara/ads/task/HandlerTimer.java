package net.vallara.ads.task;

import android.os.Handler;

import com.welvanor.common.Task.IRGTaskTimer;
import com.welvanor.common.utils.AsyncUtils.CallbackUtil;

/**
 * The ad SDK's IRGTaskTimer: a cancellable delayed or repeating run on a Looper, the calling
 * thread's, or the main one when the calling thread has none (IRGTaskTimer's own runAsync needs
 * one).
 */
public class HandlerTimer extends IRGTaskTimer {

    public void post(Runnable task) {
        postDelayed(task, 0);
    }

    /**
     * Even a zero delay runs the task later, never inline.
     */
    public void postDelayed(Runnable task, long delay) {
        runAsync(task, (int) delay, CallbackUtil.getValidHandler(null));
    }

    /**
     * Runs first after delay, then every period ms on the given handler until cancelled.
     */
    public void scheduleRepeatingOn(int period, Runnable task, Handler handler, int delay) {
        schedule(period, task, delay, handler);
    }
}
