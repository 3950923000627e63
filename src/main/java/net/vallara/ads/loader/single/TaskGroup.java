/*
 * Task dispatcher that adds a timer and one timeout callback to each waterfall group. The callback
 * fires when the timer runs out through GroupTimeoutTask, when the last task is removed, when the
 * group is started empty, or right away for a timeout of 0. Every cancelTimeout call both stops
 * the timer and notifies the callback.
 */
package net.vallara.ads.loader.single;

import net.vallara.ads.task.HandlerTimer;
import net.vallara.ads.task.Task;
import net.vallara.ads.task.TaskDispatcher;

public class TaskGroup extends TaskDispatcher {

    private HandlerTimer delayTimer;
    private TimeoutCallback timeoutListener;

    public TaskGroup(int maxRunning) {
        super(maxRunning, false);
    }

    public interface TimeoutCallback {
        void onTimeout();
    }

    final void cancelTimeout() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        if (timeoutListener != null) {
            timeoutListener.onTimeout();
        }
    }


    /**
     * A positive timeout arms a timer, 0 cancels the waiting tasks and notifies at once, and a
     * negative one sets no timer; an empty group notifies without resuming. For example,
     * getRoundTimeout's -1 lets the group run without a time limit.
     */
    public void startTimeout(long timeout, TimeoutCallback callback) {
        timeoutListener = callback;
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        if (getTaskCount() == 0) {
            cancelTimeout();
        } else {
            if (timeout > 0) {
                delayTimer = new HandlerTimer();
                delayTimer.postDelayed(new GroupTimeoutTask(this), timeout);
            } else if (timeout == 0) {
                cancelWaiting();
                cancelTimeout();
            }
            resume();
        }
    }

    public void startNoTimeout(TimeoutCallback callback) {
        startTimeout(-1, callback);
    }

    /**
     * Removing the last task notifies the callback, so a group that finishes early moves on
     * without waiting for its timer.
     */
    @Override
    public void remove(Task task) {
        super.remove(task);
        if (getTaskCount() == 0) {
            cancelTimeout();
        }
    }
}
