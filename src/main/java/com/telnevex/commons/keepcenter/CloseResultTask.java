/*
 * Runs on the keep center's handler when the socket reports it has closed, turning the close code
 * into a normal-closure flag for onConnectionClosed without attaching an error.
 */
package com.telnevex.commons.keepcenter;

import okhttp3.WebSocket;

class CloseResultTask implements Runnable {

    final KeepCenterListener keepCenterListener;
    final WebSocket webSocket;
    final int code;


    CloseResultTask(KeepCenterListener keepCenterListener, WebSocket webSocket, int code) {
        this.keepCenterListener = keepCenterListener;
        this.webSocket = webSocket;
        this.code = code;
    }

    @Override
    public void run() {
        // Ignore events from a socket that is no longer the current one
        if(keepCenterListener.keepCenter.webSocket != null
                && keepCenterListener.keepCenter.webSocket != webSocket) {
            return;
        }

        boolean normalClosure = code == 1000 ;  //Normal closure;

        keepCenterListener.keepCenter.onConnectionClosed(normalClosure, null);
    }
}
