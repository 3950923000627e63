/*
 * Observes the session-start notification that OkKeepCenter registers. When the keep center is
 * enabled and the network is connected, it posts a SessionStartRunnable to the center's handler
 * thread to attempt an automatic reconnect. With no network it does nothing.
 */
package com.telnevex.commons.keepcenter;

import android.content.Context;

import com.telnevex.app.framework.IRGApplication;
import com.telnevex.commons.notificationcenter.INotificationObserver;
import com.telnevex.commons.utils.IrgBundle;
import com.welvanor.common.utils.IRGLog;

class SessionStartObserver implements INotificationObserver{

    final OkKeepCenter keepCenter;

    SessionStartObserver(OkKeepCenter okkeepcenter)
    {
        keepCenter = okkeepcenter;
    }

        @Override
    public void onReceive(String eventID, IrgBundle params)
    {
        if (!IRGKeepCenter.isEnabled()) {
            IRGLog.e("IRGKeepCenter", "KeepCenter is unable");
            return;
        }



        Context context = IRGApplication.getContext();

        if (NetworkUtils.isNetworkConnected(context)) {
            keepCenter.handler.post(new SessionStartRunnable(this));
        }

    }
}
