/*
 * Exposes one process-wide EventDispatcher through static methods, so code can broadcast or
 * subscribe by topic without holding a dispatcher. Adding and bulk removal synchronize on the
 * EventBus class; broadcasts do not, and rely on the dispatcher's own locking.
 */
package net.vallara.ads.broadcast;

import android.content.BroadcastReceiver;

import net.vallara.ads.common.Message2;

public class EventBus {
    private static final EventDispatcher bus = new EventDispatcher();

    private static BroadcastReceiver receiver;

    private EventBus() {
    }

    public static void broadcast(String topic) {
        bus.broadcast(topic);
    }

    /**
     * 同步的,幂等的添加,以避免重复注册
     */
    public static synchronized void addListener(String topic, EventListener listener) {
        // ListenerList.add drops duplicates, so adding the same listener twice to one topic stores
        // it once.
        bus.addListener(topic, listener);
    }

    public static void broadcast(String topic, Message2 message) {
        bus.broadcastMessage(topic, message);
    }

    public static synchronized void removeListenerFromAll(EventListener listener) {
        bus.removeListenerFromAll(listener);
    }

    public static void removeListeners(String topic) {
        bus.removeListeners(topic);
    }

    public static void broadcastOnMainThread(String topic, Message2 message) {
        // Off the main thread, this blocks the caller until dispatch has finished on the main
        // thread.
        bus.broadcastOnMainThread(topic, message);
    }


}
