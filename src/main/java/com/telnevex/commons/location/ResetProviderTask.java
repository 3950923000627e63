/*
 * Reports a failed geography result to the manager's listeners without changing the stored
 * location.
 */
package com.telnevex.commons.location;

// Begin class ResetProviderTask
class ResetProviderTask implements Runnable {
    final IRGLocationManager manager;
    ResetProviderTask(IRGLocationManager manager) {
        this.manager = manager;
    }
    
    @java.lang.Override
    public void run() {
        manager.notifyListener(false, manager.GEOGRAPHY_RESULT);
    }
}// End class ResetProviderTask
