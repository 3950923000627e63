/*
 * A Runnable that, when run, logs and forces the current session to end through the content
 * provider call in SessionUtils.
 */
package com.telnevex.app.framework.inner;

import com.welvanor.common.utils.IRGLog;

class SessionTimeoutTask implements Runnable {

    final SessionMgr sessionMgr;

    SessionTimeoutTask(SessionMgr sessionMgr) {
        this.sessionMgr = sessionMgr;
    }

    @Override
    public void run() {
        IRGLog.d("SessionMgr", "Trigger Session_end from timer");
        SessionUtils.forceEndSession();
    }
}
