/*
 * Tests IRGLocationManager's fetch paths. A device fetch with permission and an enabled provider
 * delivers the simulated fix as a GPS location. The fix is kept, so a later manager with every
 * provider off returns it as LAST_APP. Without permission the fetch fails at once; with a provider
 * but no fix it fails after the timeout with NO_VALUE; and an IP fetch falls back to the caller's
 * default location. In each case a geography callback reporting false follows the location
 * callback.
 */
package com.telnevex.commons.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ad.adcaffe.StandInAds;
import com.telnevex.commons.location.IRGLocationManager.LocationCategory;
import com.telnevex.commons.location.IRGLocationManager.LocationSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IRGLocationManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = app.getSystemService(LocationManager.class);
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each callback; the location entry includes the category the manager assigned.
     */
    private final IRGLocationManager.IRGLocationListener listener = new IRGLocationManager.IRGLocationListener() {
        @Override
        public void onGeographyInfoFetched(boolean success, IRGLocationManager locationInfo) {
            heard.add("geography " + success);
        }

        @Override
        public void onLocationFetched(boolean success, IRGLocationManager locationInfo) {
            heard.add("location " + success + " " + locationInfo.getCategory());
        }
    };

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void theDeviceFixIsDeliveredAndKeptForLater() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        IRGLocationManager manager = new IRGLocationManager(app);
        manager.fetchLocation(LocationSource.DEVICE, listener);
        // simulateLocation hands the fix to listeners registered with the GPS provider, which
        // includes the manager's own listener.
        shadowOf(locationManager).simulateLocation(fix(31.23, 121.47));
        shadowOf(Looper.getMainLooper()).idle();
        // The location arrives before geography, and geography reports false.
        assertEquals("[location true GPS, geography false]", heard.toString());
        assertEquals(31.23, manager.getLocation().getLatitude(), 1e-6);

        // With the providers off, the next manager falls back to the fix this app kept.
        for (String provider : locationManager.getAllProviders()) {
            // Turns off every provider, so the next manager can only use the location this app
            // stored.
            shadowOf(locationManager).setProviderEnabled(provider, false);
        }
        IRGLocationManager next = new IRGLocationManager(app);
        next.fetchLocation(LocationSource.DEVICE, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // LAST_APP marks a location taken from the app's own kept fix, not from a provider.
        assertEquals(LocationCategory.LAST_APP, next.getCategory());
        assertEquals(121.47, next.getLocation().getLongitude(), 1e-4);
    }

    @Test
    public void noPermissionOrNoFixInTimeFailsAndTheIpSourceGivesTheDefault() throws Exception {
        new IRGLocationManager(app).fetchLocation(LocationSource.DEVICE, listener);
        // Without a location permission the failure is reported during the call, before any looper
        // work, and with a null category.
        assertEquals("[location false null, geography false]", heard.toString());

        heard.clear();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        IRGLocationManager manager = new IRGLocationManager(app);
        // Shortens the wait for a device fix to 20, so the fetch times out quickly because the
        // network provider never delivers one.
        manager.setDeviceLocationTimeout(20);
        manager.fetchLocation(LocationSource.DEVICE, listener);
        StandInAds.await(() -> heard.size() == 2);
        // A timeout reports NO_VALUE instead of null, which tells it apart from the permission
        // failure above.
        assertEquals("[location false NO_VALUE, geography false]", heard.toString());

        heard.clear();
        manager.setDefaultLocation(fix(48.85, 2.35));
        manager.fetchLocation(LocationSource.IP, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // The IP fetch succeeds with the default location set just before, marked DEFAULT.
        assertEquals("[location true DEFAULT, geography false]", heard.toString());
    }
}
