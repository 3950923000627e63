/*
 * A TimerTask that logs a connection timeout and starts a fresh attempt through connectWebSocket
 * each time the timer fires it.
 */
package com.telnevex.commons.keepcenter;

import com.welvanor.common.utils.IRGLog;

import java.util.TimerTask;

class ReconnectTask extends TimerTask {

    final OkKeepCenter okKeepCenter;

    ReconnectTask(OkKeepCenter okKeepCenter){
        this.okKeepCenter = okKeepCenter;
    }
    @Override
    public void run() {
        IRGLog.d("IRGKeepCenter", "connectWebSocket_ connection timeout reconnect");
        okKeepCenter.connectWebSocket();
    }
}
