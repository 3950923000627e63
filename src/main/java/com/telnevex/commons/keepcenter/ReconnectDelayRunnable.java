/*
 * Runs on the center's handler thread. It restarts the retry backoff, then schedules one reconnect
 * after connectDelay seconds, replacing any pending timer.
 */
package com.telnevex.commons.keepcenter;

class ReconnectDelayRunnable implements Runnable{

    final NetworkChangeReceiver receiver;
    final long connectDelay;

    ReconnectDelayRunnable(NetworkChangeReceiver networkchangereceiver, long l)
    {
        receiver = networkchangereceiver;
        connectDelay = l;
    }

        @Override
    public void run()
    {
        receiver.owner.resetRetryState();
        receiver.owner.scheduleReconnect(connectDelay);
    }

}
