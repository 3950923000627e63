/*
 * Wrapper over an Android Handler that runs a runnable once after a delay, or repeatedly every
 * period, and can be cancelled.
 */
package com.welvanor.common.Task;

import android.os.Handler;

/**
 * 延迟任务
 * 
 **/
public class IRGTaskTimer {

    long period;
    private long delay;
    boolean repeat;
    Handler handler;
    Runnable task;

    boolean cancelled;

    public IRGTaskTimer(){

    }

    /**
     * Each start clears cancelled and wraps the runnable afresh, so a cancelled timer can be
     * started again.
     */
    private void startTimer(int delay, int period, boolean repeat, Handler handler, Runnable task){
        this.delay = delay;
        this.period = period;
        this.repeat = repeat;
        this.handler = handler;

        this.cancelled = false;
        this.task = new RepeatTimerRunnable(this, task);
        this.handler.postDelayed(this.task, this.delay);
    }

    /**
     * 
     * 取消延迟任务
     * 
     **/
    public void cancel() {
        // Setting cancelled and nulling task both stop a wrapper that has already been dequeued
        // and would otherwise still run.
        this.cancelled = true;

        if (this.handler != null) {
            this.handler.removeCallbacks(this.task);
        }

        this.task = null;
    }

    public long getDelay() {
        return this.delay;
    }

    public long getPeriod() {
        return this.period;
    }

    public boolean isRepeat() {
        return this.repeat;
    }

    public void runAsync(Runnable task) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, and the runnable runs on that thread.
        this.startTimer(0, 0, false, new Handler(), task);
    }
    
    public void runAsync(Runnable task, int delay) {
        this.startTimer(delay, 0, false, new Handler(), task);
    }
    
    public void runAsync(Runnable task, int delay, Handler handler) {
        this.startTimer(delay, 0, false, handler, task);
    }

    public void schedule(int period, Runnable task, int delay) {
        this.startTimer(delay, period, true, new Handler(), task);
    }

    public void schedule(int period, Runnable task, int delay, Handler handler) {
        this.startTimer(delay, period, true, handler, task);
    }

}
