/*
 * Does the shared work for every task attached to it and passes the results on to them. Progress
 * is handed over synchronously, while success and failure are posted through callBackTimer to a
 * notifier that calls each task.
 */
package com.welvanor.common.Task;

import com.welvanor.common.utils.IRGError;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通连接执行者
 *
 **/
public abstract class IRGTaskExecutor {
    final List<IRGTask> tasks = new ArrayList<IRGTask>();
    protected IRGTaskOperationStatus status = IRGTaskOperationStatus.INIT;
    protected IRGTaskTimer callBackTimer;
    public boolean executeFinished = false;

    void removeTask(IRGTask task) {
        tasks.remove(task);
        if (tasks.isEmpty()) {
            cancel();
        }
    }

    void addTask(IRGTask task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    /**
     * 
     * 取消连接
     * 
     **/
    protected void cancel() {
        status = IRGTaskOperationStatus.CANCELED;
        if (callBackTimer != null) {
            callBackTimer.cancel();
            callBackTimer = null;
        }
    }

    protected IRGTaskOperationStatus getStatus() {
        return status;
    }

    public void onFailed(IRGError error) {
        status = IRGTaskOperationStatus.FAILED;
        // Only the first success or failure posts a notifier. callBackTimer stays set after that,
        // so later reports change status but notify no one, unless cancel has cleared it.
        if (callBackTimer == null) {
            callBackTimer = new IRGTaskTimer();
            callBackTimer.runAsync(new FailureNotifier(this, error));
        }
    }

    public void onProgress(float progress) {
        // Copied because a progress callback may cancel a task, which removes it from tasks during
        // the loop.
        List<IRGTask> arr = new ArrayList<IRGTask>(tasks);
        for (IRGTask task : arr) {
            task.executeProgress(progress);
        }
    }

    protected abstract void onStart();

    public void onSuccess() {
        executeFinished = true;
        status = IRGTaskOperationStatus.SUCCESS;
        if (callBackTimer == null) {
            callBackTimer = new IRGTaskTimer();
            callBackTimer.runAsync(new SuccessNotifier(this));
        }
    }

    protected final void start() {
        // Runs onStart at most once, however many merged tasks call start.
        if (status == IRGTaskOperationStatus.INIT) {
            status = IRGTaskOperationStatus.RUNNING;
            onStart();
        }
    }

}
