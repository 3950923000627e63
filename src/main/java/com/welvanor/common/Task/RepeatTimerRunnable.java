/*
 * Wraps a timer's runnable so it does nothing once the timer is cancelled, and posts itself again
 * after the period when the timer repeats.
 */
package com.welvanor.common.Task;

class RepeatTimerRunnable implements Runnable {
    final IRGTaskTimer timer;
    final Runnable runnable;

    RepeatTimerRunnable(IRGTaskTimer timer, Runnable runnable) {
        this.timer = timer;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (timer.cancelled == false && timer.task != null) {
            runnable.run();
            if (timer.repeat) {
                timer.handler.postDelayed(timer.task, timer.period);
            }
        }
    }

}
