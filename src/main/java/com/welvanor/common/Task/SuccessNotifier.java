/*
 * Posted by the executor on success. It loops over a copy because each executeSuccess releases its
 * task and removes it from the list.
 */
package com.welvanor.common.Task;

import java.util.ArrayList;
import java.util.List;

class SuccessNotifier implements Runnable {
    final IRGTaskExecutor executor;

    SuccessNotifier(IRGTaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void run() {
        List<IRGTask> arr = new ArrayList<IRGTask>(executor.tasks);
        for (IRGTask task : arr) {
            task.executeSuccess();
        }
    }

}
