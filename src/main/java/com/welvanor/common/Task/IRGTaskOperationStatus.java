package com.welvanor.common.Task;

/**
 * Life cycle of a task and of its executor: INIT until started, RUNNING, then one of the ends.
 */
public enum IRGTaskOperationStatus {
    INIT, RUNNING, SUCCESS, FAILED, CANCELED
}
