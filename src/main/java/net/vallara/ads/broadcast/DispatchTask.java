/*
 * Delivers one message to a HandlerListener's delegate on that handler's thread, and is posted by
 * HandlerListener.onEvent.
 */
package net.vallara.ads.broadcast;

import net.vallara.ads.common.Message2;

/**
 * 回调的处理事件,需要使用所属的{@link EventDispatcher}
 */
class DispatchTask implements Runnable {
    final HandlerListener owner;
    final Message2 message;

    DispatchTask(final HandlerListener owner, final Message2 message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // Registration is checked again when the task runs, so a listener removed after the post
        // but before this point receives nothing.
        if (owner.dispatcher.isRegistered(owner.event, owner)) {
            owner.delegate.onEvent(owner.event, message);
        }
    }
}
