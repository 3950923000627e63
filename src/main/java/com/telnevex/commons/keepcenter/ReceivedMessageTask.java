/*
 * Hands one parsed keep center message to a listener when run, so delivery happens on the thread
 * that executes the task rather than the one that built it.
 */
package com.telnevex.commons.keepcenter;

class ReceivedMessageTask implements Runnable {

    final OkKeepCenter keepCenter;
    final IRGKeepCenter.IRGKeepCenterListener listener;
    final IRGKeepCenterMessage message;

    ReceivedMessageTask(OkKeepCenter keepCenter,IRGKeepCenter.IRGKeepCenterListener listener, IRGKeepCenterMessage message) {
        this.keepCenter  =keepCenter;
        this.listener  =listener;
        this.message = message;
    }


    @Override
    public void run() {
        listener.onKeepCenterReceivedMessage(message);
    }
}
