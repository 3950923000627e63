/*
 * Wraps a listener so that its onEvent runs on a chosen Handler's thread. EventDispatcher stores
 * this wrapper, and onEvent posts a DispatchTask that checks registration again before calling the
 * delegate.
 */
package net.vallara.ads.broadcast;

import android.os.Handler;

import net.vallara.ads.common.Message2;
import net.vallara.ads.common.ThreadManager;

/**
 * 指定去哪个线程做后续的响应动作,而不是当前线程
 */
class HandlerListener implements EventListener {
    final EventDispatcher dispatcher;
    final Handler handler;
    final String event;
    final EventListener delegate;

    HandlerListener(final EventDispatcher dispatcher, final Handler handler,
                    final String event, final EventListener delegate) {
        this.dispatcher = dispatcher;
        this.handler = handler;
        this.event = event;
        this.delegate = delegate;
    }

    @Override
    public void onEvent(final String event, final Message2 message) {
        // A null handler falls back to the main-thread handler. The event argument is ignored;
        // DispatchTask uses the stored event instead.
        final Handler safeHandler =
                handler != null ? handler : ThreadManager.getInstance().getMainHandler();
        safeHandler.post(new DispatchTask(this, message));
    }
}
