/*
 * Runnable that reruns the manager's resolveLocation, so a new resolution attempt can be scheduled
 * as a task.
 */
package com.telnevex.commons.location;

class ManagerRetryTask implements Runnable {
    final IRGLocationManager manager;
    ManagerRetryTask(IRGLocationManager manager) {
        this.manager = manager;
    }
    
    @java.lang.Override
    public void run() {
        manager.resolveLocation();
    }
}
