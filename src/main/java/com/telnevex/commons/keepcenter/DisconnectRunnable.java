/*
 * Runs OkKeepCenter.disconnect on the keep-center handler thread, in order after any connects and
 * sends posted earlier.
 */
package com.telnevex.commons.keepcenter;

class DisconnectRunnable implements Runnable{

    final IRGKeepCenter keepCenter;

    DisconnectRunnable(IRGKeepCenter irgkeepcenter)
    {
        keepCenter = irgkeepcenter;
    }

        @Override
    public void run()
    {
        keepCenter.socketCenter.disconnect();
    }

}
