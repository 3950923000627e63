/*
 * Timer callback that fails one task with error 408 when its timeout delay passes.
 */
package com.welvanor.common.Task;

import com.welvanor.common.utils.IRGError;

class TimeoutTask implements Runnable {
    final IRGTask task;

    TimeoutTask(IRGTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.executeFailed(new IRGError(408, "executeTimeError"));
    }
}
