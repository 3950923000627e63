/*
 * Android LocationListener for one provider that passes each fix to its LocationUpdater's
 * callback, then stops all of that updater's updates for both providers.
 */
package com.telnevex.commons.location;

import android.location.LocationListener;

import com.welvanor.common.utils.IRGLog;

class ProviderLocationListener implements LocationListener {
    final String provider;
    final LocationUpdater owner;
    ProviderLocationListener(LocationUpdater owner, String provider) {
        this.owner = owner;
        this.provider = provider;
    }
    
    @java.lang.Override
    public void onLocationChanged(android.location.Location location) {
        if (IRGLog.isDebugging()) {
            IRGLog.d(provider + " " 
                     + (location == null ? "null" : location.toString()));
        }
        // The callback is null once stopUpdates has run, so a fix from the other provider that
        // arrives after that is dropped.
        if ( null != owner.callback ) {
            owner.callback.onLocationSuccess(location);
        }

        owner.stopUpdates();
    }

    /**
     * Provider state changes are ignored; only fixes are acted on.
     */
    @java.lang.Override
    public void onProviderDisabled(java.lang.String provider) {
    }

    @java.lang.Override
    public void onProviderEnabled(java.lang.String provider) {
    }

    @java.lang.Override
    public void onStatusChanged(java.lang.String provider, int status, android.os.Bundle extras) {
    }
}
