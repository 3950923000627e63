/*
 * Runs on the keep center's handler for each binary frame, decoding the bytes as UTF-8 and sending
 * the string down the same handleIncomingFrame path that text frames take.
 */
package com.telnevex.commons.keepcenter;

import okio.ByteString;

class MessageReceivedTask implements Runnable {

    final KeepCenterListener keepCenterListener;
    final ByteString message;

    MessageReceivedTask(KeepCenterListener keepCenterListener, ByteString message) {
        this.keepCenterListener = keepCenterListener;
        this.message = message;
    }

    @Override
    public void run() {
        keepCenterListener.keepCenter.handleIncomingFrame(message.utf8());
    }
}
