/*
 * Carries one send request from IRGKeepCenter.send onto the keep-center handler thread. This way
 * sendMessage and its message queue run on that thread.
 */
package com.telnevex.commons.keepcenter;

import android.os.Handler;

class SendMessageRunnable implements Runnable{

    final IRGKeepCenter keepCenter;
    final IRGKeepCenter.IMessageSendingCallback callback;
    final Handler finalHandler;
    final IRGKeepCenterMessage msg;

    SendMessageRunnable(IRGKeepCenter irgkeepcenter, IRGKeepCenterMessage irgkeepcentermessage, IRGKeepCenter.IMessageSendingCallback imessagesendingcallback, Handler handler)
    {
        keepCenter = irgkeepcenter;
        msg = irgkeepcentermessage;
        callback = imessagesendingcallback;
        finalHandler = handler;
    }

    @Override
    public void run()
    {
        // finalHandler is where the send result is posted. If the caller passed null, send
        // supplies a new Handler instead.
        keepCenter.socketCenter.sendMessage(msg, callback, finalHandler);
    }

}
