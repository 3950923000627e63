/*
 * Receives the fetcher's outcome for the manager. When a location arrives, it stops the fetcher,
 * stores the fix with category GPS, notifies the location result, starts reverse geocoding and
 * saves it as the last app location.
 */
package com.telnevex.commons.location;

import com.welvanor.common.utils.IRGLog;

// Begin class ManagerLocationListener
class ManagerLocationListener implements IRGLocationFetcherListener {
    final IRGLocationManager manager;
    ManagerLocationListener(IRGLocationManager manager) {
        this.manager = manager;
    }
    
    @java.lang.Override
    public void onLocationFailed(java.lang.String errorMessage) {
        IRGLog.i(IRGLocationManager.TAG, "Get Device Location Failed.");
        manager.fetcher.stopLocation();
        manager.resolveLocation();
    }

    @java.lang.Override
    public void onLocationSuccess(android.location.Location location) {
        // A null location is handled like a failure: fetching stops and the manager's
        // resolveLocation takes over.
        if (null == location) {
            manager.fetcher.stopLocation();
            manager.resolveLocation();
        } else {
            manager.fetcher.stopLocation();
            IRGLog.i(IRGLocationManager.TAG, "Get Device Location Succeeds, start reversing.");

            // save location result
            manager.location = location;
            manager.category = IRGLocationManager.LocationCategory.GPS;
            manager.notifyListener(true, manager.LOCATION_RESULT);
            manager.startReverseGeocoding(location);
            manager.saveLastAppLocation(location);
        }
    }
}// End class ManagerLocationListener
