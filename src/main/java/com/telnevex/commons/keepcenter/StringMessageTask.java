/*
 * Runs on the keep center's handler for each text frame, passing the text unchanged to
 * handleIncomingFrame, the same entry point binary frames reach after UTF-8 decoding.
 */
package com.telnevex.commons.keepcenter;

class StringMessageTask implements Runnable {

    final KeepCenterListener keepCenterListener;
    final String text;

    StringMessageTask(KeepCenterListener keepCenterListener, String text) {
        this.keepCenterListener = keepCenterListener;
        this.text = text;
    }

    @Override
    public void run() {
        keepCenterListener.keepCenter.handleIncomingFrame(text);
    }
}
