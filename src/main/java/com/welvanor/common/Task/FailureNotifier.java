/*
 * Posted by the executor to report one error to every task that shares it.
 */
package com.welvanor.common.Task;

import com.welvanor.common.utils.IRGError;

import java.util.ArrayList;
import java.util.List;

class FailureNotifier implements Runnable {
    final IRGTaskExecutor executor;
    final IRGError error;

    FailureNotifier(IRGTaskExecutor executor, IRGError error) {
        this.executor = executor;
        this.error = error;
    }

    @Override
    public void run() {
        // Copied first because executeFailed releases each task, which removes it from
        // executor.tasks during the loop.
        List<IRGTask> arr = new ArrayList<IRGTask>(executor.tasks);
        for (IRGTask task : arr) {
            task.executeFailed(error);
        }
    }

}
