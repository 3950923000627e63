/*
 * Handle for one unit of work whose execution is done by an IRGTaskExecutor, which several tasks
 * share when the dispatcher merges equal requests. Status moves from INIT to RUNNING on start,
 * then to SUCCESS, FAILED or CANCELED when the executor reports back or the task is cancelled.
 * Each of these end paths goes through release, which detaches the task from its executor, its
 * dispatcher and its timeout timer.
 */
package com.welvanor.common.Task;

import com.welvanor.common.utils.IRGError;

/**
 * 
 * 快速普通连接
 * 
 **/
public abstract class IRGTask {

    IRGTaskDispatcher       dispatcher;

    protected IRGTaskExecutor       executor;
    protected IRGTaskOperationStatus status = IRGTaskOperationStatus.INIT;
    private Object                  tag;

    private IRGTaskOperationListener operationListener;
    private IRGTaskIsEqualListener isEqualListener;
    private IRGTaskTimer            timer;

    protected IRGTask(IRGTaskExecutor executor){
        this.executor = executor;
        this.executor.addTask(this);
    }

    private void release() {
        this.operationListener = null;
        // If this was the executor's last task, removeTask cancels the executor as well.
        executor.removeTask(this);
        if (dispatcher != null) {
            dispatcher.removeTask(this);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Used when the dispatcher merges this task into a group. Leaving its own executor cancels
     * that executor once it has no tasks left, and the copied status keeps start() from running
     * again; e.g. a task joining a RUNNING group becomes RUNNING, so start() skips it.
     */
    void attachExecutor(IRGTaskExecutor newExecutor) {
        executor.removeTask(this);
        executor = newExecutor;
        status = executor.getStatus();
        executor.addTask(this);
    }
    
    /**
     * 
     * 取消连接
     * 
     **/
    public void cancel() {
        status = IRGTaskOperationStatus.CANCELED;
        release();
    }
    
    protected void executeFailed(IRGError error) {
        status = IRGTaskOperationStatus.FAILED;
        if (operationListener != null) {
            operationListener.onFail(error);
        }
        release();
    }
    protected void executeProgress(float progress) {
        // NO-OP
    }
    protected void executeSuccess() {
        status = IRGTaskOperationStatus.SUCCESS;
        if (operationListener != null) {
            operationListener.onSuccess();
        }
        release();
    }

    protected IRGTaskExecutor getExecutor() {
        return executor;
    }

    /**
     * 
     * 获取当前网络连接的状态
     * 
     **/
    public IRGTaskOperationStatus getStatus() {
        return status;
    }

    /**
     * 获取当前连接的标签
     * 
     * @return
     * 
     **/
    public Object getTag() {
        return tag;
    }

    public boolean isConnectionFinished() {
        return executor.executeFinished;
    }

    /**
     * The default never matches, so tasks are merged only when a subclass overrides this.
     */
    public boolean isEqualToTask(IRGTask that) {
        return false;
    }

    /**
     * 
     * 设置连接监听
     * 
     * @param operationListener
     * 
     **/
    public void setOperationListener(IRGTaskOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * 
     * 设置TAG
     * 
     * @param tag
     * 
     **/
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 
     * 设置超时时间
     * 
     * @param millisecond
     * 
     **/
    public void setTimeoutInterval(int millisecond) {
        if (timer != null) {
            timer.cancel();
        }

        // Replaces any earlier timeout. The delay counts from this call, and release cancels the
        // timer.
        timer = new IRGTaskTimer();
        timer.runAsync(new TimeoutTask(this), millisecond);
    }

    /**
     * 
     * 开始执行连接
     * 
     **/
    public void start() {
        if (status == IRGTaskOperationStatus.INIT) {
            status = IRGTaskOperationStatus.RUNNING;
            executor.start();
        }
    }

    public interface IRGTaskIsEqualListener {
        boolean isEqual(IRGTask task);
    }
}
