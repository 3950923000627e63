/*
 * Called by the binder system when the bound service's process dies. It clears the helper's bound
 * state the same way an ordinary disconnect does.
 */
package com.welvanor.common.utils.AsyncUtils;

import android.os.IBinder;

import com.welvanor.common.utils.IRGLog;

class BindServiceDeathRecipient implements IBinder.DeathRecipient {
    final BindServiceHelper helper;

    BindServiceDeathRecipient(BindServiceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void binderDied() {
        IRGLog.d("service died, thread:" + Thread.currentThread().getName());
        helper.handleUnbound();
    }
}
