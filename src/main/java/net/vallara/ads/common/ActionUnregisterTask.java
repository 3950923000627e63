/*
 * Removes one listener from every action in the shared listener map and unregisters the system
 * receiver for any action whose listener list ends up empty.
 */
package net.vallara.ads.common;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ActionUnregisterTask implements Runnable {

    final ActionListener listener;

    ActionUnregisterTask(final ActionListener listenerToRemove) {
        listener = listenerToRemove;
    }

    @Override
    public void run() {
        Iterator<Map.Entry<String, List<ActionListener>>> it = ReceiverRegistry.listenerMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<ActionListener>> e = it.next();
            List<ActionListener> ls = e.getValue();
            String action = e.getKey();

            // Each action's list is edited in place; the map entry itself stays, even when its
            // list becomes empty.
            this.unregisterInternal(ls, action);
        }
    }

    void unregisterInternal(List<ActionListener> listeners, String action) {
        //  unregister from registry
        Iterator<ActionListener> it = listeners.iterator();
        while (it.hasNext()) {
            ActionListener l = it.next();
            // Matching is by reference, so every occurrence of this exact instance is removed,
            // while an equal but distinct object stays.
            if (l == listener) {
                it.remove();
            }
        }

        // check to remove the system receiver for specific action
        int listenerCount = listeners.size();
        AdLog.debug(ReceiverRegistry.TAG, "Unregister, listener count for action " + action + ": " + listenerCount);
        if (listenerCount == 0) {
            ReceiverRegistry.unregisterActionReceiver(AppContext.getContext(), action);
        }
    }
}
