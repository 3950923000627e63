package net.vallara.ads.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs at most maxRunning groups of tasks at a time. A task that can share the work of a queued or
 * running task joins that task's group instead of taking a slot of its own. A task leaves the
 * dispatcher when it ends, and the next waiting group is then started on a later turn of the
 * Looper. Without autoDispatch, nothing starts until resume().
 */
public class TaskDispatcher {
    private final int maxRunning;
    private final boolean autoDispatch;
    private boolean paused;
    private final List<List<Task>> running = new ArrayList<>();
    private final List<List<Task>> waiting = new ArrayList<>();
    private HandlerTimer dispatchTimer;

    public TaskDispatcher(int maxRunning, boolean autoDispatch) {
        this.maxRunning = maxRunning;
        this.autoDispatch = autoDispatch;
        this.paused = !autoDispatch;
    }

    public void addTask(Task task) {
        addTask(task, false);
    }

    public void addTask(Task task, boolean insertFirst) {
        if (task == null) {
            return;
        }
        task.dispatcher = this;
        if (joinGroup(task, running) >= 0) {
            return;
        }
        int index = joinGroup(task, waiting);
        if (index < 0) {
            List<Task> group = new ArrayList<>();
            group.add(task);
            index = waiting.size();
            waiting.add(group);
        }
        if (insertFirst && index != 0) {
            waiting.add(0, waiting.remove(index));
        }
        dispatch();
    }

    /**
     * On a match the task is moved onto the first task's group and appended to that list.
     */
    private int joinGroup(Task task, List<List<Task>> lists) {
        for (int i = 0; i < lists.size(); i++) {
            List<Task> group = lists.get(i);
            if (!group.isEmpty() && task.canShareWith(group.get(0))) {
                task.attachGroup(group.get(0).getGroup());
                group.add(task);
                return i;
            }
        }
        return -1;
    }

    private void dispatch() {
        if (paused) {
            return;
        }
        while (running.size() < maxRunning && !waiting.isEmpty()) {
            List<Task> group = waiting.remove(0);
            running.add(group);
            for (Task task : new ArrayList<>(group)) {
                task.start();
            }
        }
    }

    public void resume() {
        paused = false;
        dispatch();
    }

    /**
     * Called when a task ends. The next dispatch is posted, so it runs after the current callback.
     */
    public void remove(Task task) {
        if (!removeFrom(task, running)) {
            removeFrom(task, waiting);
        }
        if (dispatchTimer != null) {
            dispatchTimer.cancel();
        }
        dispatchTimer = new HandlerTimer();
        dispatchTimer.post(new Runnable() {
            @Override
            public void run() {
                dispatch();
            }
        });
    }

    private static boolean removeFrom(Task task, List<List<Task>> lists) {
        for (List<Task> group : lists) {
            if (group.remove(task)) {
                if (group.isEmpty()) {
                    lists.remove(group);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Running tasks first, then waiting ones, in order.
     */
    public List<Task> getAllTasks() {
        List<Task> tasks = new ArrayList<>();
        for (List<Task> group : running) {
            tasks.addAll(group);
        }
        for (List<Task> group : waiting) {
            tasks.addAll(group);
        }
        return tasks;
    }

    public int getTaskCount() {
        return getAllTasks().size();
    }

    /**
     * Drops the waiting tasks without ending them; they keep their INIT state.
     */
    public void clearWaiting() {
        waiting.clear();
    }

    /**
     * Cancels every waiting task, so their listeners hear onCancel.
     */
    public void cancelWaiting() {
        List<List<Task>> groups = new ArrayList<>(waiting);
        waiting.clear();
        for (List<Task> group : groups) {
            for (Task task : new ArrayList<>(group)) {
                task.cancel();
            }
        }
    }

    public void cancelAll() {
        cancelWaiting();
        for (Task task : getAllTasks()) {
            task.cancel();
        }
    }
}
