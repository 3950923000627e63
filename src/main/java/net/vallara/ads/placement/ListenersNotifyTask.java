/*
 * Tells every registered priority callback that an ad is ready. It copies controller.listeners
 * into a HashSet while holding that set's lock, then calls onAdReady outside the lock, so a
 * callback may change the listeners without disturbing the iteration.
 */
package net.vallara.ads.placement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class ListenersNotifyTask implements Runnable {
    final AdPlacementController controller;

    ListenersNotifyTask(AdPlacementController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Set placementListenerSet = null;
        synchronized (controller.listeners) {
            placementListenerSet = new HashSet(controller.listeners);
        }
        AdPlacementController.PriorityCallback callback;
        for (Iterator iterator = placementListenerSet.iterator(); iterator.hasNext(); callback.onAdReady()) {
            callback = (AdPlacementController.PriorityCallback) iterator.next();
        }
    }
}
