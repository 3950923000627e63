package com.telnevex.commons.keepcenter;

// Marks the connection as established, notifies listeners and sends the queued messages
class ConnectionLostRunnable implements Runnable {
    final KeepCenterListener listener;

    ConnectionLostRunnable(KeepCenterListener listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        // Cleared before flushing so getStatus reports CONNECTED; otherwise sendMessage would
        // queue each message again.
        listener.keepCenter.connecting = false;
        // A successful connect restarts backoff at the initial interval and count.
        listener.keepCenter.resetRetryState();
        listener.keepCenter.notifyConnectionChanged(true, false, null);
        listener.keepCenter.flushQueuedMessages(true);

    }
}
