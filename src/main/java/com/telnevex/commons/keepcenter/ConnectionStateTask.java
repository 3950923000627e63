/*
 * Delivers one connection-state change to a keep center listener on whichever thread runs the
 * task, choosing a single callback from the flags and error it carries.
 */
package com.telnevex.commons.keepcenter;

import com.welvanor.common.utils.IRGError;

class ConnectionStateTask implements Runnable {

    final OkKeepCenter keepCenter;
    final boolean connected;
    final IRGKeepCenter.IRGKeepCenterListener listener;
    final boolean disconnected;
    final IRGError error;


    ConnectionStateTask(OkKeepCenter keepCenter_, boolean connected, IRGKeepCenter.IRGKeepCenterListener l, boolean disconnected, IRGError error) {
        keepCenter = keepCenter_;
        this.connected = connected;
        this.listener  =l;
        this.disconnected = disconnected;
        this.error = error;
    }


    @Override
    public void run() {
        // The checks run in the order connected, disconnected, error, so connected wins when
        // several flags are set, and if both flags are false and the error is null, no callback
        // fires.
        if(connected) {

            listener.onKeepCenterConnected();
        }else if(disconnected) {
            listener.onKeepCenterDisconnected();
        }else if(error != null){
            listener.onKeepCenterFailure(error);
        }
    }
}
