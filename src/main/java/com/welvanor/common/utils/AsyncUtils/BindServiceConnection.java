/*
 * Passes bind events on to one BindServiceHelper. On connect it links the helper's death
 * recipient, stores the binder and marks the helper bound. On disconnect it marks the helper
 * unbound.
 */
package com.welvanor.common.utils.AsyncUtils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.welvanor.common.utils.IRGLog;

class BindServiceConnection implements ServiceConnection {
    final BindServiceHelper helper;

    BindServiceConnection(BindServiceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // linkToDeath runs first and throws if the service process has already died. In that
            // case the binder is not stored and no bound notice is sent.
            binder.linkToDeath(helper.deathRecipient, 0);
            helper.binder = binder;
            helper.handleBound();
        } catch (Exception e) {
            e.printStackTrace();
            IRGLog.d("err:" + e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        IRGLog.d("ComponentName:" + name + " thread:" + Thread.currentThread().getName());
        helper.handleUnbound();
    }
}
