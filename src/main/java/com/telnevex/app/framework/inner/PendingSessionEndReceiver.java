/*
 * On any broadcast it receives, forces the current session to end via
 * SessionUtils.forceEndSession, which goes through the session content provider call rather than
 * calling SessionMgr directly.
 */
package com.telnevex.app.framework.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvanor.common.utils.IRGLog;

public class PendingSessionEndReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IRGLog.d("SessionMgr", "Trigger Session_end from AlarmManager");
        SessionUtils.forceEndSession();
    }
}
