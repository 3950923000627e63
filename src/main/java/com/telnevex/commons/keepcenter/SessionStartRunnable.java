/*
 * On the handler thread, restarts retry backoff, then autoConnect reconnects unless the user
 * disconnected or a connection attempt is running.
 */
package com.telnevex.commons.keepcenter;

class SessionStartRunnable implements Runnable{

    final SessionStartObserver observer;

    SessionStartRunnable(SessionStartObserver sessionstartobserver)
    {
        observer = sessionstartobserver;
    }

        @Override
    public void run()
    {
        observer.keepCenter.resetRetryState();
        observer.keepCenter.autoConnect();
    }

}
