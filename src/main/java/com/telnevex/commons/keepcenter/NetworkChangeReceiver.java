/*
 * Reacts to connectivity broadcasts for an OkKeepCenter. When the network comes back while the
 * center is closed and the user has not disconnected, it posts a delayed reconnect onto the
 * center's handler thread. In every other case it cancels any pending reconnect timer. A broadcast
 * that arrives while ignoreNextNetworkEvent is set is skipped.
 */
package com.telnevex.commons.keepcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvanor.common.analytics.IRGAnalytics;
import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.utils.IRGLog;

class NetworkChangeReceiver extends BroadcastReceiver{

    final OkKeepCenter owner;

    NetworkChangeReceiver(OkKeepCenter keepcenter)
    {
        owner = keepcenter;
    }

        @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean connected = NetworkUtils.isNetworkConnected(context);
        if(!owner.ignoreNextNetworkEvent) {
            IRGLog.d("IRGKeepCenter", (new StringBuilder()).append("network state changed to ").append(connected ? "Connected" : "Disconnected").toString());
            IRGAnalytics.logEvent("KeepCenter_Network_Changed", "Status", connected ? "Connected" : "Disconnected");
            if (!IRGKeepCenter.isEnabled()) {
                IRGLog.e("IRGKeepCenter", "KeepCenter is unable");
                return;
            }

            // All three conditions must hold. For example, if the network is up but the status is
            // CONNECTING, control goes to the else branch and the timer is cancelled.
            if (connected && !owner.userDisconnected && owner.getStatus() == IRGKeepCenter.IRGKeepCenterStatus.CLOSED) {
                // The configured interval, 100 by default, in seconds, since scheduleReconnect
                // multiplies by 1000.
                long connectDelay = IRGConfig.optInteger(100, "libCommons", "KeepCenter", "ConnectTimeIntervalWhenNetworkAvailable");
                owner.handler.post(new ReconnectDelayRunnable(this, connectDelay));
                IRGLog.d("IRGKeepCenter", "timer_connect on network status change");
            } else {
                owner.cancelReconnectTimer();
            }
        } else {
            // Only one broadcast is skipped per setting of the flag, because the next broadcast is
            // handled normally.
            owner.ignoreNextNetworkEvent = false;
        }
    }
}
