/*
 * Queues tasks in groups of equal requests and runs at most size groups at a time. addTask merges
 * a task into a matching running or waiting group, taking over that group's executor, or else
 * appends a new waiting group. dispatch moves groups from the head of waitList to workList and
 * starts their tasks. When a task succeeds, fails or is cancelled, release calls removeTask, which
 * drops the task and its emptied group and posts another dispatch so a waiting group can fill the
 * freed slot.
 */
package com.welvanor.common.Task;

import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务分发器
 * 1 任务分发器可以负责对相同的请求进行请求合并，进行回调分发，对于不需要合并的请求，也可以分开放入分发器执行
 * 2 当请求执行结束后，或则被取消后，都将自动从分发器中移除
 * 
 * @see IRGTask
 * 
 **/
public class IRGTaskDispatcher {
    /** 默认队列线程数 */
    private static final int              DEFAULT_SIZE = 10;

    /**
     * When false, addTask and setSize only queue; groups are then started by resume or by the
     * dispatch that removeTask posts.
     */
    private boolean                 autoDispatch;
    /**
     * Limits the number of groups in workList, not tasks, so merged tasks share one slot.
     */
    private int                           size;
    private List<List<IRGTask>>           workList;
    private List<List<IRGTask>>           waitList;

    // 移除任务后用于触发下一次分发的Timer
    private IRGTaskTimer            timer;
    /** 是否暂停 */
    private boolean                 paused;

    public IRGTaskDispatcher(){
        this(DEFAULT_SIZE);
    }

    public IRGTaskDispatcher(int size){
        this(size, true);
    }

    public IRGTaskDispatcher(int size, boolean autoDispatch){
        this.size = size;
        this.workList = new ArrayList<List<IRGTask>>(size);
        this.waitList = new ArrayList<List<IRGTask>>();
        this.autoDispatch = autoDispatch;
    }

    private void dispatchIfEnabled() {
        if (this.autoDispatch) {
            this.dispatch();
        }
    }

    /**
     * Removes the task from the first group that holds it, and drops that group once it is empty
     * so an empty group does not keep a work slot.
     */
    private boolean removeFromList(IRGTask task, List<List<IRGTask>> list) {
        boolean removeTask = false;
        List<IRGTask> groupList = null;

        for (List<IRGTask> taskList : list) {
            if (taskList.contains(task)) {
                taskList.remove(task);
                groupList = taskList;
                removeTask = true;
                break;
            }
        }

        if (removeTask && groupList.isEmpty()) {
            list.remove(groupList);
        }

        return removeTask;
    }

    /**
     * 
     * 将IRGTask并入IRGTaskGroup
     * 
     * @param task
     * @return
     * 
     **/
    private int findMatchingList(IRGTask task, List<List<IRGTask>> list) {
        for (int i = 0; i < list.size(); i++) {
            List<IRGTask> taskGroup = list.get(i);
            if (taskGroup.isEmpty()) {
                continue;
            }
            
            IRGTask mainTask = taskGroup.get(0);
            // Compares the new task with the group's first task only. On a match the new task
            // adopts that task's executor, so both get the same results.
            if (task.isEqualToTask(mainTask)) {
                // 添加子Task到已有TaskGroup
                task.attachExecutor(mainTask.getExecutor());
                taskGroup.add(task);
                return i;
            }
        }
        return -1;
    }
    
    /**
     *
     * 放在正常连接队列尾
     *
     * @param task
     *
     **/
    public void addTask(IRGTask task) {
        this.addTask(task, false);
    }
    
    /**
     * 添加连接. 添加等待的任务需要经过检测是否已经存在正在工作队列中相同的任务，如果存在，就不再加入到等待队列
     *
     * @param isInsertAtFirst 放在正常连接队列头
     **/
    public void addTask(IRGTask task, boolean isInsertAtFirst) {
        if (task == null) {
            return;
        }
        task.dispatcher = this;

        // A match with a running group joins the request already in flight and returns without
        // dispatching.
        if (findMatchingList(task, workList) >= 0) {
            return;
        }

        // 进入waitList
        int index = findMatchingList(task, waitList);
        // No waiting match, so the task becomes a new group at the tail; e.g. with three waiting
        // groups, index becomes 3.
        if (index < 0) {
            index = waitList.size();
            List<IRGTask> taskGroup = new ArrayList<IRGTask>();
            taskGroup.add(task);
            waitList.add(taskGroup);
        }

        // 如果优先执行，把这个Task放到index = 0的位置
        if (isInsertAtFirst && index != 0) {
            List<IRGTask> taskGroup = waitList.remove(index);
            waitList.add(0, taskGroup);
        }

        IRGLog.d("Wait List:" + waitList.size() + "  Work List:" + workList.size());
        
        this.dispatchIfEnabled();
    }
    
    /**
     * 取消并清除所有的等待和执行队列.
     */
    public void cleanDispatcher() {
        // 清除等待队列
        this.waitList.clear();

        // 清除执行队列
        while (!this.workList.isEmpty()) {
            // Cancelling a task calls release, which removes it from this group and removes the
            // group once empty; both loops end only because cancel does that removal.
            List<IRGTask> taskGroup = this.workList.get(0);
            while (!taskGroup.isEmpty()) {
                taskGroup.get(0).cancel();
            }
        }
    }

    /**
     * 清除所有等待队列
     */
    public void cleanPendingTasks() {
        this.waitList.clear();
    }
    
    /**
     * 
     * 判断是否包含某一类型的连接
     * 
     * @param tag
     * @return
     * 
     **/
    public boolean containsTask(Object tag) {
        for (List<IRGTask> taskGroup : workList) {
            for (IRGTask task : taskGroup) {
                // Tags are compared with equals, so a null tag never matches.
                if (task.getTag() != null && task.getTag().equals(tag)) {
                    return true;
                }
            }
        }
        
        for (List<IRGTask> taskGroup : waitList) {
            for (IRGTask task : taskGroup) {
                if (task.getTag() != null && task.getTag().equals(tag)) {
                    return true;
                }
            }
        }
        
        return false;
    }

    protected void dispatch() {
        // While paused nothing starts, and queued groups wait for resume.
        if (paused) {
            return;
        }

        // Fills free slots in queue order; e.g. size 10 with 8 running groups and 5 waiting moves
        // the first two waiting groups.
        while (workList.size() < size && waitList.size() > 0) {
            List<IRGTask> taskGroup = waitList.get(0);
            waitList.remove(0);
            workList.add(taskGroup);
            
            // Iterates a copy so a task leaving the group during start cannot disturb the loop;
            // tasks already past INIT ignore start.
            List<IRGTask> taskList = new ArrayList<IRGTask>(taskGroup);
            for (IRGTask task : taskList) {
                task.start();
                IRGLog.d("Start task:" + task);
            }
        }

        IRGLog.d("Wait List:" + waitList.size() + "  Work List:" + workList.size());
    }

    public int getSize() {
        return this.size;
    }
    
    /**
     * 
     * 从当前队列获取某一个Tag的IRGTask
     * 
     * @param tag
     * @return
     * 
     **/
    public List<IRGTask> getTasks(Object tag) {
        List<IRGTask> tasks = new ArrayList<IRGTask>();
        
        for (List<IRGTask> taskGroup : workList) {
            for (IRGTask task : taskGroup) {
                if (task.getTag() != null && task.getTag().equals(tag)) {
                    tasks.add(task);
                }
            }
        }
        
        for (List<IRGTask> taskGroup : waitList) {
            for (IRGTask task : taskGroup) {
                if (task.getTag() != null && task.getTag().equals(tag)) {
                    tasks.add(task);
                }
            }
        }

        return tasks;
    }

    /**
     * Every queued task, running groups first, then waiting ones, in order.
     */
    public List<? extends IRGTask> getAllTasks() {
        List<IRGTask> tasks = new ArrayList<IRGTask>();
        for (List<IRGTask> taskGroup : workList) {
            tasks.addAll(taskGroup);
        }
        for (List<IRGTask> taskGroup : waitList) {
            tasks.addAll(taskGroup);
        }
        return tasks;
    }

    public int getTotalCount() {
        int totalSize = 0;
        for (List<IRGTask> group : this.workList) {
            totalSize += group.size();
        }

        // Waiting groups add one per task, the same as running groups.
        for (List<IRGTask> group : this.waitList) {
            totalSize += group.size();
        }
        return totalSize;
    }

    /**
     * 
     * 暂停分发
     * 
     **/
    public void pause() {
        this.paused = true;
    }
    
    /**
     * 
     * 从分发器中移除连接
     * 
     * @param task
     * 
     **/
    public void removeTask(IRGTask task) {
        // waitList is searched only if the task was not found in a running group.
        boolean isMatchTask = this.removeFromList(task, workList);
        
        if (!isMatchTask) {
            this.removeFromList(task, waitList);
        }

        if (workList.isEmpty() && waitList.isEmpty()) {
            IRGLog.d("Task dispatcher becomes empty.");
        }

        // 触发下一次的分发
        IRGTaskTimer localTimer = this.timer;
        if (localTimer != null) {
            localTimer.cancel();
        }
        this.timer = new IRGTaskTimer();
        this.timer.runAsync(new DispatchTask(this));
    }

    /**
     * 
     * 根据tag取消连接，并从分发器的队列中移除
     * 
     * @param tag
     * 
     **/
    public void removeTasks(Object tag) {
        // Collected first because each cancel removes the task from the lists being searched.
        List<IRGTask> tasks = this.getTasks(tag);
        for (IRGTask task : tasks) {
            task.cancel();
        }
    }

    /**
     * 
     * 恢复执行当前分发器队列中的内容
     * 
     **/
    public void resume() {
        // Dispatches at once, even when autoDispatch is off.
        this.paused = false;
        this.dispatch();
    }

    /**
     * 
     * 设置队列最大执行长度
     * 
     * @param size
     * 
     **/
    public void setSize(int size) {
        // Raising the size can start waiting groups right away. Lowering it leaves running groups
        // alone and only keeps new groups waiting until workList shrinks below it.
        if (size != this.size) {
            this.size = size;
            this.dispatchIfEnabled();
        }
    }
}
