package net.vallara.ads.task;

import com.welvanor.common.Task.IRGTask;
import com.welvanor.common.Task.IRGTaskOperationListener;
import com.welvanor.common.Task.IRGTaskOperationStatus;
import com.welvanor.common.utils.IRGError;

import net.vallara.ads.common.AdsError;

/**
 * The ad SDK's IRGTask: a client's handle on a unit of work done by a TaskGroup. Tasks that can
 * share their work (see canShareWith) are merged by a TaskDispatcher onto one group, which reports
 * its outcome to each of them. Every ending (success, failure, cancel) tells the listener first
 * and then detaches the task from its group and dispatcher. Unlike IRGTask, a cancel is told too,
 * and a task that has ended ignores it.
 */
public class Task extends IRGTask {
    private TaskListener listener;

    protected Task(TaskGroup group) {
        super(group);
    }

    public TaskGroup getGroup() {
        return (TaskGroup) getExecutor();
    }

    public void setListener(final TaskListener listener) {
        this.listener = listener;
        setOperationListener(listener == null ? null : new IRGTaskOperationListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess(Task.this);
            }

            @Override
            public void onFail(IRGError error) {
                listener.onFailure(Task.this, (AdsError) error);
            }
        });
    }

    /**
     * The default never shares, so the dispatcher keeps every task on its own group.
     */
    public boolean canShareWith(Task other) {
        return false;
    }

    @Override
    public boolean isEqualToTask(IRGTask that) {
        return that instanceof Task && canShareWith((Task) that);
    }

    @Override
    public void cancel() {
        if (status == IRGTaskOperationStatus.SUCCESS || status == IRGTaskOperationStatus.FAILED
                || status == IRGTaskOperationStatus.CANCELED) {
            return;
        }
        status = IRGTaskOperationStatus.CANCELED;
        if (listener != null) {
            listener.onCancel(this);
        }
        super.cancel();
    }

    @Override
    protected void executeSuccess() {
        succeed();
    }

    /**
     * A TaskGroup fails only with an AdsError (TaskGroup.fail), and fail() passes it on.
     */
    @Override
    protected void executeFailed(IRGError error) {
        fail((AdsError) error);
    }

    @Override
    protected void executeProgress(float progress) {
        onProgress(progress);
    }

    protected void succeed() {
        super.executeSuccess();
    }

    protected void fail(AdsError error) {
        super.executeFailed(error);
    }

    protected void onProgress(float progress) {
    }
}
