package net.vallara.ads.task;

import net.vallara.ads.common.AdsError;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the work shared by one or more Tasks: execute() runs once, and the first succeed() or
 * fail() is delivered to every attached task on a later turn of the Looper. When the last task
 * leaves, the group cancels itself, and subclasses stop their work in cancel().
 */
public abstract class TaskGroup {
    final List<Task> tasks = new ArrayList<>();
    protected TaskState state = TaskState.INIT;
    public boolean finished;
    private HandlerTimer callbackTimer;

    void addTask(Task task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    void removeTask(Task task) {
        tasks.remove(task);
        if (tasks.isEmpty()) {
            cancel();
        }
    }

    protected abstract void execute();

    final void start() {
        if (state == TaskState.INIT) {
            state = TaskState.RUNNING;
            execute();
        }
    }

    /**
     * Also drops an outcome that is still queued for delivery.
     */
    protected void cancel() {
        state = TaskState.CANCELED;
        if (callbackTimer != null) {
            callbackTimer.cancel();
            callbackTimer = null;
        }
    }

    public TaskState getState() {
        return state;
    }

    public void succeed() {
        finished = true;
        state = TaskState.SUCCESS;
        deliver(new Runnable() {
            @Override
            public void run() {
                for (Task task : new ArrayList<>(tasks)) {
                    task.succeed();
                }
            }
        });
    }

    public void fail(final AdsError error) {
        state = TaskState.FAILED;
        deliver(new Runnable() {
            @Override
            public void run() {
                for (Task task : new ArrayList<>(tasks)) {
                    task.fail(error);
                }
            }
        });
    }

    public void updateProgress(float progress) {
        for (Task task : new ArrayList<>(tasks)) {
            task.onProgress(progress);
        }
    }

    /**
     * Only the first outcome is queued; a later succeed or fail only changes the state.
     */
    private void deliver(Runnable notifier) {
        if (callbackTimer == null) {
            callbackTimer = new HandlerTimer();
            callbackTimer.post(notifier);
        }
    }
}
