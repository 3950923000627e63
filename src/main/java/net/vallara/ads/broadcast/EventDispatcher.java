/*
 * Routes messages to listeners by event name through a map from event to ListenerList; the map is
 * locked on itself and each list locks its own ArrayList. broadcastMessage looks up the list under
 * the map lock, then dispatches outside that lock from a snapshot, so listeners run on the
 * broadcasting thread. Listeners added with a Handler are wrapped in HandlerListener, which
 * reposts delivery through DispatchTask. broadcastOnMainThread instead runs the whole broadcast on
 * the main thread and makes the caller wait until it ends.
 */
package net.vallara.ads.broadcast;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.Message2;
import net.vallara.ads.common.ThreadManager;

/**
 * 按事件名称注册监听器并分发消息.
 */
public class EventDispatcher {
    /**
     * 保存了某个 event 的所有 listeners,同步.
     */
    private final HashMap<String, ListenerList> listenersByEvent =
            new HashMap<>();

    /**
     * When already on the main thread the task runs inline, because posting it and then waiting
     * would block the very thread that has to run it.
     */
    private void runOnMainThread(final Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            // Each call uses a fresh lock. It is held while posting, so MainThreadTask cannot
            // reach notify until wait has released the lock, and the wake-up cannot be missed.
            final Object lock = new Object();
            synchronized (lock) {
                try {
                    ThreadManager.getInstance().getMainHandler()
                            .post(new MainThreadTask(this, runnable, lock));
                    lock.wait();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Matching uses equals on the stored entries. DispatchTask passes the HandlerListener itself,
     * which is what the list holds.
     */
    final boolean isRegistered(final String event, final EventListener listener) {
        synchronized (listenersByEvent) {
            final ListenerList listeners = listenersByEvent.get(event);
            if (listeners != null) {
                return listeners.contains(listener);
            }
            return false;
        }
    }

    /**
     * 广播一个没有数据对象的事件.
     */
    public void broadcast(final String event) {
        broadcastMessage(event, (Message2) null);
    }

    /**
     * 为某个事件添加回调.
     */
    public void addListener(final String event, final EventListener listener) {
        // A null listener is ignored and no list is created for it.
        if (listener == null) {
            return;
        }
        synchronized (listenersByEvent) {
            ListenerList listeners = listenersByEvent.get(event);
            // A list is created on the first registration for an event. removeListener and
            // removeListenerFromAll drop it again once it is empty.
            if (listeners == null) {
                listeners = new ListenerList();
                listenersByEvent.put(event, listeners);
            }
            listeners.add(listener);
        }
    }

    /**
     * 为某个事件添加回调,并指定回调在什么线程执行.
     */
    public void addListener(final String event, final EventListener listener,
                            final Handler handler) {
        // Each call wraps a new HandlerListener, which has no equals override, so the same
        // delegate added twice this way is stored twice.
        addListener(event, new HandlerListener(this, handler, event, listener));
    }

    /**
     * 广播带数据对象的事件.
     */
    public void broadcastMessage(final String event,
                                 final Message2 message) {
        AdLog.debug(event + " " + message);
        ListenerList listeners;
        synchronized (listenersByEvent) {
            listeners = listenersByEvent.get(event);
        }
        // An event with no listeners is a no-op, not an error.
        if (listeners != null) {
            listeners.dispatch(event, message);
        }
    }

    /**
     * 从所有事件中删除指定的监听器.
     */
    public void removeListenerFromAll(final EventListener listener) {
        synchronized (listenersByEvent) {
            // Iterator.remove lets empty lists be dropped while the map is walked, without a
            // ConcurrentModificationException.
            final Iterator<Map.Entry<String, ListenerList>> i =
                    listenersByEvent.entrySet().iterator();
            while (i.hasNext()) {
                final Map.Entry<String, ListenerList> next = i.next();
                final ListenerList value = next.getValue();
                // At most one matching entry is removed per event; see ListenerList.remove.
                value.remove(listener);
                if (value.isEmpty()) {
                    i.remove();
                }
            }
        }
    }

    /**
     * 是否没有注册任何事件.
     */
    public boolean isEmpty() {
        synchronized (listenersByEvent) {
            return listenersByEvent.isEmpty();
        }
    }

    /**
     * 移除指定事件的所有监听器.
     */
    public void removeListeners(final String event) {
        synchronized (listenersByEvent) {
            // The whole list is dropped, so later broadcasts of this event reach no one until a
            // listener is added again.
            listenersByEvent.remove(event);
        }
    }

    /**
     * 移除指定事件的指定的监听器.
     */
    public void removeListener(final String event, final EventListener listener) {
        synchronized (listenersByEvent) {
            final ListenerList listeners = listenersByEvent.get(event);
            if (listeners != null) {
                listeners.remove(listener);
                // Removing the last listener also drops the map entry, which keeps isEmpty
                // accurate.
                if (listeners.isEmpty()) {
                    listenersByEvent.remove(event);
                }
            }
        }
    }

    /**
     * 在主线程执行事件.
     */
    public void broadcastOnMainThread(final String event,
                                      final Message2 message) {
        // broadcastMessage runs inside runOnMainThread, so a caller off the main thread waits
        // until dispatch ends.
        runOnMainThread(new BroadcastTask(this, event, message));
    }

    /**
     * 同一事件的所有监听器.
     */
    private class ListenerList {
        /**
         * The list locks its own ArrayList, independent of the map lock.
         */
        private final List<EventListener> listeners = new ArrayList<EventListener>();

        /**
         * 分发消息.
         */
        void dispatch(final String event, final Message2 message) {
            EventListener[] listenerArray;
            // Listeners are copied to an array under the lock and called after it is released. A
            // callback can therefore add or remove listeners without a
            // ConcurrentModificationException; such changes apply from the next broadcast.
            synchronized (listeners) {
                listenerArray = new EventListener[listeners.size()];
                listeners.toArray(listenerArray);
            }
            for (final EventListener listener : listenerArray) {
                listener.onEvent(event, message);
            }
        }

        /**
         * 添加监听器.
         */
        void add(final EventListener listener) {
            synchronized (listeners) {
                // contains uses equals, which keeps a listener from being stored twice for one
                // event.
                if ((listener != null) && !listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

        boolean isEmpty() {
            synchronized (listeners) {
                return listeners.isEmpty();
            }
        }

        boolean contains(final EventListener listener) {
            synchronized (listeners) {
                return listeners.contains(listener);
            }
        }

        /**
         * 移除监听器.
         */
        boolean remove(final EventListener listener) {
            synchronized (listeners) {
                // A listener added with a handler is held as its HandlerListener.
                for (final EventListener held : listeners) {
                    // A wrapper is removed before any direct registration. For example, if L was
                    // added both plainly and with a handler, the first call removes the wrapper
                    // and a second call removes L itself.
                    if (held instanceof HandlerListener && ((HandlerListener) held).delegate == listener) {
                        return listeners.remove(held);
                    }
                }
                // Returns false when neither a wrapper nor the listener itself is present.
                return listeners.remove(listener);
            }
        }
    }
}
