/*
 * Delivers one notification to a wrapped observer on its handler thread, but only if that wrapper
 * is still registered under its name when the task runs.
 */
package com.telnevex.commons.notificationcenter;

import com.telnevex.commons.utils.IrgBundle;

class ObserverDeliveryTask implements Runnable {
    final HandlerObserver center;
    final IrgBundle bundle;
    ObserverDeliveryTask(HandlerObserver center, IrgBundle bundle) {
        this.center = center;
        this.bundle = bundle;
    }
    
    @java.lang.Override
    public void run() {
        if (center.center.hasObserver(center.name, center)) {
            center.observer.onReceive(center.name, bundle);
        }
    }
}
