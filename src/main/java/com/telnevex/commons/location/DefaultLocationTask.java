/*
 * Reports the manager's default location as its location result when one is set, or reports
 * failure otherwise.
 */
package com.telnevex.commons.location;

// Begin class DefaultLocationTask
class DefaultLocationTask implements Runnable {
    final IRGLocationManager manager;
    DefaultLocationTask(IRGLocationManager manager) {
        this.manager = manager;
    }
    
    @java.lang.Override
    public void run() {
        // With no default location, both the location and the geography results are reported as
        // failed, because no reverse geocoding starts.
        if (null != manager.defaultLocation) {
            
            // save location result
            manager.location = manager.defaultLocation;
            // DEFAULT marks the stored location as the fallback, not a device fix.
            manager.category = IRGLocationManager.LocationCategory.DEFAULT;
            manager.notifyListener(true, manager.LOCATION_RESULT);
            manager.startReverseGeocoding(manager.defaultLocation);
        } else {
            manager.notifyListener(false, manager.LOCATION_RESULT);
            manager.notifyListener(false, manager.GEOGRAPHY_RESULT);
        }
    }
}// End class DefaultLocationTask
