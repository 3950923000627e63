/*
 * Wraps a dispatcher, an event name and a message in a Runnable, so broadcastMessage can run later
 * on another thread. EventDispatcher.broadcastOnMainThread hands it to runOnMainThread for
 * main-thread delivery.
 */
package net.vallara.ads.broadcast;

import net.vallara.ads.common.Message2;

/**
 * Broadcast任务.
 */
class BroadcastTask implements Runnable {
    final EventDispatcher dispatcher;
    final String event;
    final Message2 message;

    BroadcastTask(final EventDispatcher dispatcher, final String event,
                  final Message2 message) {
        this.dispatcher = dispatcher;
        this.event = event;
        this.message = message;
    }

    @Override
    public void run() {
        dispatcher.broadcastMessage(event, message);
    }
}
