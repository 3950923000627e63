package net.vallara.ads.task;

import com.welvanor.common.Task.IRGTaskExecutor;
import com.welvanor.common.Task.IRGTaskOperationStatus;

import net.vallara.ads.common.AdsError;

/**
 * The ad SDK's IRGTaskExecutor: does the work shared by one or more Tasks. execute() runs once,
 * and the first succeed() or fail() is delivered to every attached task on a later turn of the
 * Looper. When the last task leaves, the group cancels itself, and subclasses stop their work in
 * cancel().
 */
public abstract class TaskGroup extends IRGTaskExecutor {

    protected abstract void execute();

    @Override
    protected void onStart() {
        execute();
    }

    public IRGTaskOperationStatus getState() {
        return getStatus();
    }

    public void succeed() {
        onSuccess();
    }

    public void fail(AdsError error) {
        onFailed(error);
    }

    public void updateProgress(float progress) {
        onProgress(progress);
    }
}
