/*
 * Starts and stops location updates through a LocationUpdater and schedules a LocationTimeoutTask
 * with RepeatingTimer.startDelayed, using locationTimeout as the delay. startLocation replaces any
 * running updater and timer, and stopLocation tears down the updater, the timers and the listener.
 * The static getLastKnownLocation chooses the freshest cached fix across providers without
 * starting any updates.
 */
package com.telnevex.commons.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.telnevex.app.framework.IRGApplication;
import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.utils.IRGLog;

import java.text.SimpleDateFormat;

public class IRGLocationFetcher {

    private static final long updateIntervalMillis = 1000;
    private static final long timeoutMillis = 5000;
    /**
     * Static, so setSmallestDisplacement changes the value passed by every later startLocation
     * call on any instance, not just this one.
     */
    private static float smallestDisplacement = 100; // 100 meters
    IRGLocationFetcherListener listener;
    private LocationUpdater locationUpdater;
    private RepeatingTimer timeoutTimer;
    private RepeatingTimer pendingTimer;
    /**
     * In milliseconds; a value of 0 or less starts no timeout timer.
     */
    private int locationTimeout = 30 * 1000;
    private Context context;

    public IRGLocationFetcher(Context context) {
        this.context = context;
    }

    private void cancelPendingTimer() {
        if (pendingTimer != null) {
            pendingTimer.stop();
        }
    }

    /**
     * Picks the newest fix among the enabled providers that is not dated in the future and is
     * younger than the configured expiry in seconds (30 minutes by default). Returns null if none
     * qualifies or permission is denied.
     */
    public static Location getLastKnownLocation() {
        LocationManager locationManager =
            (LocationManager) IRGApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location mostRecentLocation = null;

        // The default of -1, like any other negative value, selects the 30-minute expiry; a
        // setting of 600 gives 600,000 ms.
        int expireTime = IRGConfig.optInteger(-1, "libCommons", "LocationManager", "LastKnownLocationExpireTime");
        long expireMillis = expireTime >= 0 ? expireTime * 1000L : 30L * 60L * 1000L;
        // Starts at now minus the expiry in ms (1,800,000 ms by default) and rises to each accepted
        // fix's time, so a later provider's fix is taken only if it is strictly newer.
        long oldestTime = System.currentTimeMillis() - expireMillis;
        String[] providers = new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};
        // A disabled provider is skipped before any read, and a SecurityException leaves l null,
        // so that provider is skipped as well.
        for (String provider : providers) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }

            Location l = null;
            try {
                l = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                // Permission denied
                if (IRGLog.isDebugging()) {
                    IRGLog.d(e.toString());
                }
            }
            if (IRGLog.isEnabled() && l != null) {
                IRGLog.d(
                    "Last location time : " + new SimpleDateFormat("HH:mm:ss").format(l.getTime()));
            }

            if (l == null || l.getTime() > System.currentTimeMillis() || l.getTime() <= oldestTime) {
                continue;
            }

            oldestTime = l.getTime();
            mostRecentLocation = l;
        }

        return mostRecentLocation;
    }

    /**
     * True when either the GPS or the network provider is enabled; the passive provider is not
     * counted.
     */
    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // getting network status
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // getting GPS status
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!isGPSEnabled && !isNetworkEnabled) {
            return false;
        }
        return true;
    }

    public void setLocationTimeout(int locationTimeout) {
        this.locationTimeout = locationTimeout;
    }

    public void setSmallestDisplacement(float smallestDisplacement) {
        IRGLocationFetcher.smallestDisplacement = smallestDisplacement;
    }

    public void startLocation(IRGLocationFetcherListener listener) {
        this.listener = listener;

        // Stops the previous updater so that one fetcher never runs two update streams at once.
        if (locationUpdater != null) {
            locationUpdater.stopUpdates();
        }

        locationUpdater = new LocationUpdater();
        locationUpdater.startUpdates(context, updateIntervalMillis, smallestDisplacement, this.listener);

        // Any earlier timeout is cancelled, so the countdown restarts from this call.
        if (timeoutTimer != null) {
            timeoutTimer.stop();
            timeoutTimer = null;
        }
        // A timeout set after this call takes effect only on the next startLocation.
        if (locationTimeout > 0) {
            timeoutTimer = RepeatingTimer.startDelayed(new LocationTimeoutTask(this), locationTimeout);
        }
    }

    public void stopLocation() {
        // The listener is cleared along with the updater and timers, so a later startLocation must
        // supply one again.
        listener = null;

        if (locationUpdater != null) {
            locationUpdater.stopUpdates();
            locationUpdater = null;
        }

        if (timeoutTimer != null) {
            timeoutTimer.stop();
            timeoutTimer = null;
        }

        if (pendingTimer != null) {
            pendingTimer.stop();
        }
    }
}
