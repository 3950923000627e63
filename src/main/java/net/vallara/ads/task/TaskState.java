package net.vallara.ads.task;

/**
 * Life cycle of a Task and of the TaskGroup doing its work.
 */
public enum TaskState {
    INIT,
    RUNNING,
    SUCCESS,
    FAILED,
    CANCELED
}
