/*
 * Runnable carrying a notification name and bundle, so sendNotification can be called later on
 * another thread, as runOnMainThread does for the main thread.
 */
package com.telnevex.commons.notificationcenter;

import com.telnevex.commons.utils.IrgBundle;

class SendNotificationTask implements Runnable {
    final IRGNotificationCenter center;
    final String name;
    final IrgBundle bundle;
    SendNotificationTask(IRGNotificationCenter center, String name, 
                         IrgBundle bundle) {
        this.center = center;
        this.name = name;
        this.bundle = bundle;
    }
    
    @java.lang.Override
    public void run() {
        center.sendNotification(name, bundle);
    }
}
