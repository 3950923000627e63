/*
 * Starts a remote config fetch when a session-start broadcast arrives, and ignores every other
 * action. The false argument is passed through to fetchRemote unchanged.
 */
package com.telnevex.commons.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvanor.common.config.RemoteConfigUtils;
import com.welvanor.common.utils.IRGLog;

public class RemoteConfigReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means a broadcast with a null action is ignored rather
        // than failing.
        if ("irg.diverse.session.SESSION_START".equals(intent.getAction())) {
            IRGLog.i("RemoteConfigReceiver", "onReceive(), receive IRG_DIVERSE_SESSION_START");
            RemoteConfigUtils.fetchRemote(false);
        }
    }
}
