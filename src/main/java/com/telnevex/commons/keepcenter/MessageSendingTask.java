/*
 * Carries the outcome of one send back to the caller's callback, forwarding the success flag, sent
 * message, response and error exactly as they were given when the task was built.
 */
package com.telnevex.commons.keepcenter;

import com.welvanor.common.utils.IRGError;

class MessageSendingTask implements Runnable {

    final OkKeepCenter keepCenter;
    final IRGKeepCenter.IMessageSendingCallback callback;
    final boolean success;
    final IRGKeepCenterMessage sentMessage;
    final IRGKeepCenterMessage responseMsg;
    final IRGError error;

    MessageSendingTask(OkKeepCenter keepCenter, IRGKeepCenter.IMessageSendingCallback callback, boolean success,
                              IRGKeepCenterMessage sentMessage, IRGKeepCenterMessage responseMsg, IRGError error) {
        this.keepCenter = keepCenter;
        this.callback = callback;
        this.success = success;
        this.sentMessage = sentMessage;
        this.responseMsg = responseMsg;
        this.error = error;
    }


    @Override
    public void run() {
        // Nothing here reconciles the values, so the callback must cope with a null response or
        // error on its own, on whichever thread runs this task.
        callback.onMessageSendingFinished(success, sentMessage, responseMsg, error);
    }
}
