/*
 * Wraps an observer so each notification is posted to a handler, or to the main-thread handler
 * when none was given, instead of running on the sender's thread.
 */
package com.telnevex.commons.notificationcenter;

import android.os.Handler;

import com.telnevex.commons.utils.IrgBundle;

class HandlerObserver implements INotificationObserver {

    final IRGNotificationCenter center;
    final Handler handler;
    final String name;
    final INotificationObserver observer;
    
    HandlerObserver(IRGNotificationCenter center, Handler handler, String name, INotificationObserver observer) {
        this.center = center;
        this.handler = handler;
        this.name = name;
        this.observer = observer;
    }
    
    @Override
    public void onReceive(String name, IrgBundle bundle) {
        Handler handler = (null == this.handler) ?
                          IRGNotificationCenter.mainHandler : this.handler;
        // The posted task checks registration again, so delivery is skipped if the observer was
        // removed before the task runs.
        handler.post(new ObserverDeliveryTask(this, bundle));
    }
}
