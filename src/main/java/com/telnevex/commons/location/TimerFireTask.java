/*
 * Runs on the handler thread for each timer tick and executes the RepeatingTimer's task unless the
 * timer was stopped in the meantime.
 */
package com.telnevex.commons.location;

import com.welvanor.common.utils.IRGLog;

// Begin class TimerFireTask
class TimerFireTask implements Runnable {
    final TimerTaskPoster timerTask;
    TimerFireTask(TimerTaskPoster timerTask) {
        this.timerTask = timerTask;
    }
    
    @java.lang.Override
    public void run() {
        if ( false == timerTask.repeater.cancelled  
                && timerTask.repeater.task != null ) {
            IRGLog.d("Timer Fired. " + timerTask.repeater.task.toString()
                    + " Interval:" + timerTask.repeater.interval / 1000 + "s."
                    + " Repeat:" + timerTask.repeater.repeating);
            
            timerTask.repeater.task.run();
            // A one-shot timer stops itself after its single run, which cancels the Timer and
            // drops the task.
            if ( false == timerTask.repeater.repeating ) {
                timerTask.repeater.stop();
            }
        }
    }
}// End class TimerFireTask
