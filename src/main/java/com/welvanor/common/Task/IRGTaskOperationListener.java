package com.welvanor.common.Task;

import com.welvanor.common.utils.IRGError;

/**
 * Told once how a task ended; a cancelled task tells nothing.
 */
public interface IRGTaskOperationListener {
    void onSuccess();

    void onFail(IRGError error);
}
