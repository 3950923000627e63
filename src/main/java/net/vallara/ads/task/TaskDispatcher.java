package net.vallara.ads.task;

import com.welvanor.common.Task.IRGTask;
import com.welvanor.common.Task.IRGTaskDispatcher;

import java.util.List;

/**
 * The ad SDK's IRGTaskDispatcher: runs at most maxRunning groups of tasks at a time; a task that
 * can share the work of a queued or running task joins that task's group. A task leaves the
 * dispatcher when it ends, and the next waiting group is then started on a later turn of the
 * Looper. Without autoDispatch, nothing starts until resume(), not even after a task ends; after
 * resume() an added task starts at once.
 */
public class TaskDispatcher extends IRGTaskDispatcher {

    public TaskDispatcher(int maxRunning, boolean autoDispatch) {
        super(maxRunning, true);
        if (!autoDispatch) {
            pause();
        }
    }

    @Override
    public void removeTask(IRGTask task) {
        remove((Task) task);
    }

    /**
     * Called when a task ends.
     */
    public void remove(Task task) {
        super.removeTask(task);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Task> getAllTasks() {
        // Only Tasks are added here.
        return (List<Task>) super.getAllTasks();
    }

    public int getTaskCount() {
        return getAllTasks().size();
    }

    /**
     * Drops the waiting tasks without ending them; they keep their INIT state.
     */
    public void clearWaiting() {
        cleanPendingTasks();
    }

    /**
     * Cancels every waiting task, so their listeners hear onCancel.
     */
    public void cancelWaiting() {
        List<Task> waiting = getAllTasks();
        cleanPendingTasks();
        waiting.removeAll(getAllTasks());
        for (Task task : waiting) {
            task.cancel();
        }
    }

    public void cancelAll() {
        cancelWaiting();
        for (Task task : getAllTasks()) {
            task.cancel();
        }
    }
}
