package com.telnevex.commons.location;

import java.util.TimerTask;

// Begin class TimerTaskPoster
class TimerTaskPoster extends TimerTask {
    /**
     * Each tick is handed to the repeater's handler, so the task runs on that handler's thread.
     */
    final RepeatingTimer repeater;
    TimerTaskPoster(RepeatingTimer repeater) {
        this.repeater = repeater;
    }
    
    @java.lang.Override
    public void run() {
        // Note : run in Timer thread (sub-thread)
        repeater.handler.post(new TimerFireTask(this));
    }
}// End class TimerTaskPoster
