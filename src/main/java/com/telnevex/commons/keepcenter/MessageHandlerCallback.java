/*
 * The Handler callback on the keep-center thread. It consumes nothing: returning false passes
 * every Message on to the Handler's own handling.
 */
package com.telnevex.commons.keepcenter;

import android.os.Handler;
import android.os.Message;

class MessageHandlerCallback implements Handler.Callback{

    final OkKeepCenter keepCenter;


    MessageHandlerCallback(OkKeepCenter okkeepcenter)
    {
        keepCenter = okkeepcenter;
    }


    @Override
    public boolean handleMessage(Message msg)
    {
        return false;
    }
}
