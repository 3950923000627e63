package com.telnevex.commons.keepcenter;

import android.os.Handler;

/**
 * A message waiting to be sent or answered, with the callback that hears the outcome and the
 * handler it runs on.
 */
class MessageCallbackWrapper {
    private final Handler handler;
    private final IRGKeepCenterMessage message;
    private final IRGKeepCenter.IMessageSendingCallback callback;

    MessageCallbackWrapper(Handler handler, IRGKeepCenterMessage message, IRGKeepCenter.IMessageSendingCallback callback) {
        this.handler = handler;
        this.message = message;
        this.callback = callback;
    }

    Handler getHandler() {
        return handler;
    }

    IRGKeepCenterMessage getMessage() {
        return message;
    }

    IRGKeepCenter.IMessageSendingCallback getCallback() {
        return callback;
    }
}
