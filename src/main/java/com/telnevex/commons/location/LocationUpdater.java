/*
 * Requests location updates from whichever of the network and GPS providers are enabled, each
 * through its own ProviderLocationListener, and hands the fixes to one callback. startUpdates
 * stores the context and update limits that requestUpdates and stopUpdates reuse later, so it must
 * run before either of them. stopUpdates unregisters both listeners and drops the callback, and
 * ProviderLocationListener calls it after a fix.
 */
package com.telnevex.commons.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

// Begin class LocationUpdater
class LocationUpdater {
    
    private Context context;
    private long minTime;
    private float minDistance;
    private LocationListener networkListener;
    private LocationListener gpsListener;
    /**
     * Package-visible so ProviderLocationListener can check it; it is null after stopUpdates,
     * which keeps late fixes from reaching it.
     */
    IRGLocationFetcherListener callback;
    
    private LocationListener requestUpdates(String provider) {
        LocationListener listener = new ProviderLocationListener(this, provider);
        LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        manager.requestLocationUpdates(provider, minTime, minDistance, listener);
        return listener;
    }
    
	void stopUpdates() {
	    LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	    if (null != networkListener) {
	        manager.removeUpdates(networkListener);
	        networkListener = null;
	    }
	    
	    if (null != gpsListener) {
	        manager.removeUpdates(gpsListener);
	        gpsListener = null;
	    }
	    
	    callback = null;
	}
	
	void startUpdates(Context context, long minTime, float minDistance, 
                      IRGLocationFetcherListener callback) {
	    this.context = context;
	    this.minTime = minTime;
	    this.minDistance = minDistance;
	    this.callback = callback;

	    LocationManager manager = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
	    boolean networkProvider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	    boolean gpsProvider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	    
	    // With both providers disabled, nothing is registered and the callback gets "LBSOff" at
	    // once.
	    if ( !networkProvider && !gpsProvider ) {
	        callback.onLocationFailed("LBSOff");
	    } else {
	        if (networkProvider) {
	            networkListener = requestUpdates(LocationManager.NETWORK_PROVIDER);
	        }
	        
	        if (gpsProvider) {
	            gpsListener = requestUpdates(LocationManager.GPS_PROVIDER);
	        }
	    }
	}
}// End class LocationUpdater
