package net.vallara.ads.task;

import net.vallara.ads.common.AdsError;

/**
 * A client's handle on a unit of work done by a TaskGroup. Tasks that can share their work (see
 * canShareWith) are merged by a TaskDispatcher onto one group, which reports its outcome to each
 * of them. Every ending (success, failure, cancel) tells the listener first and then detaches the
 * task from its group and dispatcher; a group left without tasks is cancelled.
 */
public class Task {
    TaskDispatcher dispatcher;
    protected TaskGroup group;
    private TaskState state = TaskState.INIT;
    private TaskListener listener;

    protected Task(TaskGroup group) {
        this.group = group;
        group.addTask(this);
    }

    private void release() {
        listener = null;
        group.removeTask(this);
        if (dispatcher != null) {
            dispatcher.remove(this);
        }
    }

    /**
     * Moves the task onto a shared group and takes over that group's state, so a task merged into
     * a running group is not started again.
     */
    void attachGroup(TaskGroup newGroup) {
        group.removeTask(this);
        group = newGroup;
        state = newGroup.getState();
        newGroup.addTask(this);
    }

    public TaskGroup getGroup() {
        return group;
    }

    public TaskState getState() {
        return state;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * The default never shares, so the dispatcher keeps every task on its own group.
     */
    public boolean canShareWith(Task other) {
        return false;
    }

    /**
     * Only an INIT task starts; a repeated call, or one after the task ended, is ignored.
     */
    public void start() {
        if (state == TaskState.INIT) {
            state = TaskState.RUNNING;
            group.start();
        }
    }

    public void cancel() {
        if (isFinished()) {
            return;
        }
        state = TaskState.CANCELED;
        if (listener != null) {
            listener.onCancel(this);
        }
        release();
    }

    protected void succeed() {
        state = TaskState.SUCCESS;
        if (listener != null) {
            listener.onSuccess(this);
        }
        release();
    }

    protected void fail(AdsError error) {
        state = TaskState.FAILED;
        if (listener != null) {
            listener.onFailure(this, error);
        }
        release();
    }

    protected void onProgress(float progress) {
    }

    private boolean isFinished() {
        return state == TaskState.SUCCESS || state == TaskState.FAILED || state == TaskState.CANCELED;
    }
}
