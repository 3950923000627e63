/*
 * Runs a task once, after a delay, or repeatedly, delivering each run through an Android Handler
 * rather than on the java.util.Timer thread. schedule starts a Timer whose TimerTaskPoster posts a
 * TimerFireTask to the handler. TimerFireTask checks the cancelled flag and the task before
 * running it, and stops one-shot timers itself. The factory methods create the Handler on the
 * calling thread, so that thread needs a Looper.
 */
package com.telnevex.commons.location;

import android.os.Handler;

import com.welvanor.common.utils.IRGLog;

import java.util.Locale;
import java.util.Timer;

// Begin class RepeatingTimer
class RepeatingTimer {
	long interval;
	boolean repeating;
	private Timer timer;
	private long delay;
	Handler handler;
	Runnable task;
	/**
	 * Set by stop and read by TimerFireTask on the handler thread, so a run that was already
	 * posted before stop is skipped.
	 */
	boolean cancelled;

	private RepeatingTimer() {
	    
	}

    private static RepeatingTimer createTimer(int delay, int interval,
                                          boolean repeating, Handler handler, 
                                          Runnable task) {
        RepeatingTimer timer = new RepeatingTimer();
        timer.schedule(delay, interval, repeating, handler, task);
        return timer;
    }
    
    public static RepeatingTimer startRepeating(int interval, Runnable task, int delay) {
        return createTimer(delay, interval, true, new Handler(), task);
    }
    
    public static RepeatingTimer startOnce(Runnable task) {
        return createTimer(0, 0, false, new Handler(), task);
    }
    
    public static RepeatingTimer startDelayed(Runnable task, int delay) {
        return createTimer(delay, 0, false, new Handler(), task);
    }
    
    private void schedule(int delay, int interval, boolean repeating,
                         Handler handler, Runnable task) {
        this.interval = interval;
        this.delay = delay;
        this.task = task;
        this.repeating = repeating;
        this.handler = handler;
        cancelled = false;
        
        timer = new Timer();
        TimerTaskPoster timerTask = new TimerTaskPoster(this);
        if ( this.repeating ) {
            timer.schedule(timerTask, this.delay, this.interval);
        } else {
            timer.schedule(timerTask, this.delay);
        }
        
        // Interval is in milliseconds, and dividing by 1000 logs whole seconds: for example, 1500
        // ms shows as 1s.
        IRGLog.d(String.format(Locale.US, "Timer Started. Interval:%ds. Repeat:%s", 
                                     this.interval/1000, this.repeating ));
    }
    
	public void stop() {
	    cancelled = true;
	    if ( timer != null ) {
	        timer.cancel();
	        timer.purge();
	        timer = null;
	    }
	    task = null;
	}
	
	public long getInterval() {
	    return interval;
	}
	
	public long getDelay() {
	    return delay;
	}
	
	public boolean isRepeating() {
	    return repeating;
	}

}// End class RepeatingTimer
