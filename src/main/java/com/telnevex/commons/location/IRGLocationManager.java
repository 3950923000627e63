/*
 * Obtains a location and reports it, then geography information, through an IRGLocationListener.
 * fetchLocation creates the Handler used for posted tasks and picks a source. The device path
 * checks permissions and starts an IRGLocationFetcher wired to a ManagerLocationListener, while
 * the IP path posts a DefaultLocationTask. resolveLocation falls back from the freshest system
 * fix, to the location saved in default preferences, to a caller-supplied default, and hands the
 * first hit to reverse geocoding, which posts a ResetProviderTask. Every result goes through
 * notifyListener, which stopFetching silences by clearing the listener under the same lock.
 */
package com.telnevex.commons.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.content.ContextCompat;

import com.welvanor.common.preference.IRGPreferenceHelper;
import com.welvanor.common.utils.IRGLog;

import java.util.HashMap;
import java.util.TimeZone;

public class IRGLocationManager {

    /**
     * Keys in the default preferences under which saveLastAppLocation stores the latest device fix
     * and from which loadLastAppLocation reads it back.
     */
    protected static final String LAST_APP_DEVICE_LOCATION_PROVIDER = "LastAppDeviceLocationProvider";
    protected static final String LAST_APP_DEVICE_LOCATION_LATITUDE = "LastAppDeviceLocationLatitude";
    protected static final String LAST_APP_DEVICE_LOCATION_LONGITUDE = "LastAppDeviceLocationLongitude";
    protected static final String LAST_APP_DEVICE_LOCATION_TIME = "LastAppDeviceLocationTime";
    public static final String SOURCE_DEVICE = "device";
    public static final String SOURCE_IP = "ip";
    public static final String SOURCE_CELL = "cell";
    public static final String SOURCE_NO_VALUE = "";
    private static final String FINE_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";
    private static final String COARSE_LOCATION_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";
    static final String TAG = IRGLocationListener.class.getSimpleName();
    Location location;
    Location defaultLocation;
    LocationCategory category;
    IRGLocationFetcher fetcher;
    /**
     * Flag values passed to notifyListener; any flag other than LOCATION_RESULT is delivered as a
     * geography result.
     */
    int LOCATION_RESULT = 0;
    int GEOGRAPHY_RESULT = 1;
    /**
     * Set only by fetchLocation, so startReverseGeocoding and startIpLocation, which both post to
     * it, require fetchLocation to have run first.
     */
    private Handler handler = null;
    private IRGLocationListener listener;
    /**
     * Raw offset in seconds, which excludes daylight saving; a zone 8 hours ahead of UTC gives
     * 28,800,000 ms / 1000 = 28,800.
     */
    private int timeZoneOffsetSeconds;
    private IPLocationSource ipLocationSource = IPLocationSource.NO_VALUE;
    /**
     * -1 means unset, which leaves the fetcher's own 30-second default in place;
     * setDeviceLocationTimeout never stores a negative value.
     */
    private int deviceLocationTimeout = -1;
    private Location cityCenterLocation;
    private Context context;

    public IRGLocationManager(Context context) {
        this.context = context;
    }

    /**
     * Latitude and longitude are narrowed to float before storing, so the reloaded fix keeps about
     * seven significant digits. The provider string written here is what loadLastAppLocation
     * checks to see whether a fix was saved.
     */
    void saveLastAppLocation(Location location) {
        IRGPreferenceHelper pref = IRGPreferenceHelper.getDefault();
        pref.putString(LAST_APP_DEVICE_LOCATION_PROVIDER, location.getProvider());
        pref.putLong(LAST_APP_DEVICE_LOCATION_TIME, location.getTime());
        pref.putFloat(LAST_APP_DEVICE_LOCATION_LATITUDE, (float) location.getLatitude());
        pref.putFloat(LAST_APP_DEVICE_LOCATION_LONGITUDE, (float) location.getLongitude());
    }

    /**
     * Synchronized with stopFetching, so once stopFetching has returned, no further callback
     * reaches the old listener.
     */
    synchronized void notifyListener(boolean isEnabled, int flag) {
        if (listener == null) {
            return;
        }
        if (flag == LOCATION_RESULT) {
            listener.onLocationFetched(isEnabled, this);
        } else {
            listener.onGeographyInfoFetched(isEnabled, this);
        }
    }

    /**
     * Below API 23 this returns true without checking; otherwise it returns true as soon as any
     * one listed permission is granted, so coarse location alone is enough for the device path.
     */
    private static boolean hasPermissions(@NonNull Context ctx, @NonNull @Size(min = 1) String... permissions) {

        if (Build.VERSION.SDK_INT < 23) {
            Log.w(TAG, "hasPermissions: API version < M, returning true by default");

            // pre-M permissions always true if listed in manifest
            return true;
        }

        for (String permission : permissions) {
            boolean hasPermission = ContextCompat.checkSelfPermission(ctx, permission)
                == PackageManager.PERMISSION_GRANTED;
            if (hasPermission) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries three sources in order and stops at the first hit, setting category to LAST_KNOW,
     * LAST_APP or DEFAULT before notifying, so getCategory is already correct inside
     * onLocationFetched.
     */
    final void resolveLocation() {

        // Uses the static lookup, which applies the configured expiry, rather than this manager's
        // fetcher.
        Location curLocation = IRGLocationFetcher.getLastKnownLocation();
        if (curLocation != null) {
            location = curLocation;
            IRGLog.i(TAG, "Get Device Location Succeeds, start reversing.");
            category = LocationCategory.LAST_KNOW;
            notifyListener(true, LOCATION_RESULT);
            startReverseGeocoding(location);
            return;
        }

        Location appCurLocation = loadLastAppLocation();
        if (appCurLocation != null) {
            location = appCurLocation;
            IRGLog.i(TAG, "Get Last APP Device Location From Cache, start reversing.");
            category = LocationCategory.LAST_APP;
            notifyListener(true, LOCATION_RESULT);
            startReverseGeocoding(location);
            return;
        }

        if (defaultLocation != null) {
            location = defaultLocation;
            IRGLog.i(TAG, "Get Default Location From Cache, start reversing.");
            category = LocationCategory.DEFAULT;
            notifyListener(true, LOCATION_RESULT);
            startReverseGeocoding(location);
            return;
        }

        // With no source at all, both the location and the geography callbacks report failure, and
        // no geocoding starts.
        category = LocationCategory.NO_VALUE;
        notifyListener(false, LOCATION_RESULT);
        notifyListener(false, GEOGRAPHY_RESULT);
        IRGLog.i(TAG, "Get Device Location Failed with NULL location.");
    }

    final void startReverseGeocoding(Location location) {
        IRGLog.d("startReverseGeocoding");
        // A city center from an earlier run is cleared before the task is posted.
        cityCenterLocation = null;

        handler.post(new ResetProviderTask(this));
    }

    private void startDeviceLocation() {

        // A running fetcher makes repeated calls do nothing, so only one device fetch runs at a
        // time.
        if (fetcher != null) {
            return;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean isNetworkEnabled = false;

        // getting network status
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // getting GPS status
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // With both GPS and network off, no fetcher is created; instead, a ManagerRetryTask is
        // posted on a Handler bound to the calling thread's Looper.
        if (!isGPSEnabled && !isNetworkEnabled) {
            new Handler().post(new ManagerRetryTask(this));
            return;
        }

        fetcher = new IRGLocationFetcher(context);

        // Overrides the fetcher's default only once setDeviceLocationTimeout has been called; a
        // value of 0 then means no timeout timer.
        if (deviceLocationTimeout >= 0) {
            fetcher.setLocationTimeout(deviceLocationTimeout);
        }

        fetcher.startLocation(new ManagerLocationListener(this));
    }

    /**
     * Returns null unless a provider string was saved; otherwise it rebuilds a Location from the
     * saved coordinates and time, using 0 as the time when none was stored.
     */
    private Location loadLastAppLocation() {

        IRGPreferenceHelper pref = IRGPreferenceHelper.getDefault();

        String provider = pref.getString(LAST_APP_DEVICE_LOCATION_PROVIDER, "");
        if (TextUtils.isEmpty(provider)) {
            return null;
        }

        Location location = new Location(provider);
        location.setLatitude(pref.getFloat(LAST_APP_DEVICE_LOCATION_LATITUDE, 91.0F));
        location.setLongitude(pref.getFloat(LAST_APP_DEVICE_LOCATION_LONGITUDE, 181.0F));
        location.setTime(pref.getLong(LAST_APP_DEVICE_LOCATION_TIME, 0));

        IRGLog.i("Get Last App Device Location: "
            + "Latitude = "
            + pref.getFloat(LAST_APP_DEVICE_LOCATION_LATITUDE, 91.0F)
            + ", "
            + "Longitude = "
            + pref.getFloat(LAST_APP_DEVICE_LOCATION_LONGITUDE, 181.0F));
        return location;
    }

    private void startIpLocation() {
        handler.post(new DefaultLocationTask(this));
    }

    public void fetchLocation(LocationSource source, IRGLocationListener listener) {
        // Must run on a thread with a Looper, because the no-argument Handler constructor binds to
        // the current thread's Looper; each call replaces the handler and the listener.
        handler = new Handler();
        this.listener = listener;
        timeZoneOffsetSeconds = TimeZone.getDefault().getRawOffset() / 1000;

        if (source == LocationSource.DEVICE) {

            // Without either location permission, both callbacks report failure at once and no
            // fetcher starts.
            if (hasPermissions(context, FINE_LOCATION_PERMISSION, COARSE_LOCATION_PERMISSION)) {
                startDeviceLocation();
            } else {
                notifyListener(false, LOCATION_RESULT);
                notifyListener(false, GEOGRAPHY_RESULT);
            }
        } else {
            // Any source other than DEVICE, including NO_VALUE, takes the IP path.
            startIpLocation();
            IRGLog.i(TAG, "start getting IP/Cell/Wifi location.");
        }
    }

    public LocationCategory getCategory() {
        return category;
    }

    public Location getCityCenterLocation() {
        return cityCenterLocation;
    }

    public IPLocationSource getIPLocationSource() {
        return ipLocationSource;
    }

    public long getLastAppDeviceLocationTime() {

        return IRGPreferenceHelper.getDefault().getLong(LAST_APP_DEVICE_LOCATION_TIME, 0);
    }

    public Location getLocation() {
        return location;
    }

    public void setDefaultLocation(Location location) {
        defaultLocation = location;
    }

    /**
     * Negative values are clamped to 0; a running fetcher receives the value too, but there it
     * takes effect only on its next startLocation.
     */
    public void setDeviceLocationTimeout(int deviceLocationTimeout) {
        this.deviceLocationTimeout = deviceLocationTimeout >= 0 ? deviceLocationTimeout : 0;
        if (fetcher != null) {
            fetcher.setLocationTimeout(this.deviceLocationTimeout);
        }
    }

    /**
     * Clears the listener under the same lock as notifyListener, then stops and drops the fetcher
     * so that a later fetchLocation can start a new one.
     */
    public synchronized void stopFetching() {
        listener = null;
        if (fetcher != null) {
            fetcher.stopLocation();
            fetcher = null;
        }
    }

    /**
     * Each category carries an int code; valueOf(int) maps unknown codes to NO_VALUE.
     */
    public enum LocationCategory {
        NO_VALUE(-1), GPS(0), LAST_KNOW(1), LAST_APP(2), DEFAULT(3);

        private int code;

        private LocationCategory(int code) {
            this.code = code;
        }

        public static LocationCategory valueOf(int code) {

            switch (code) {
            case 0:
                return GPS;
            case 1:
                return LAST_KNOW;
            case 2:
                return LAST_APP;
            case 3:
                return DEFAULT;
            case -1:
                return NO_VALUE;

            default:
                return NO_VALUE;
            }
        }

        public int value() {
            return this.code;
        }
    }

    /**
     * Unlike LocationCategory, unknown int codes and unknown non-empty names map to IP, while a
     * null or empty name maps to NO_VALUE.
     */
    public enum LocationSource {
        NO_VALUE(-1), IP(0), DEVICE(1);

        /**
         * Name-to-code table filled in the static block; stringValue searches it in reverse and
         * falls back to SOURCE_IP.
         */
        static HashMap<String, Integer> sourceNameMap = new HashMap<String, Integer>();
        private int code;

        static {
            sourceNameMap.put(SOURCE_NO_VALUE, -1);
            sourceNameMap.put(SOURCE_IP, 0);
            sourceNameMap.put(SOURCE_DEVICE, 1);
        }

        private LocationSource(int code) {
            this.code = code;
        }

        public static LocationSource valueOf(int code) {

            switch (code) {
            case 0:
                return IP;
            case 1:
                return DEVICE;

            case -1:
                return NO_VALUE;

            default:
                return IP;
            }
        }

        public static LocationSource valueOfString(String sourceName) {

            if (TextUtils.isEmpty(sourceName)) {
                return NO_VALUE;
            }

            Integer code = sourceNameMap.get(sourceName);

            if (code == null) {
                return IP;
            }

            return valueOf(code);
        }

        /**
         * Searches the three entries for the key whose code matches; for example, DEVICE finds
         * "device".
         */
        public String stringValue() {

            for (String key : sourceNameMap.keySet()) {
                if (sourceNameMap.get(key) == code) {
                    return key;
                }
            }

            return SOURCE_IP;
        }

        public int value() {
            return this.code;
        }
    }

    /**
     * Follows the same mapping rules as LocationSource, with "cell" in place of "device" for code
     * 1.
     */
    public enum IPLocationSource {
        NO_VALUE(-1), IP(0), CELL(1);

        static HashMap<String, Integer> sourceNameMap = new HashMap<String, Integer>();
        private int code;

        static {
            sourceNameMap.put(SOURCE_NO_VALUE, -1);
            sourceNameMap.put(SOURCE_IP, 0);
            sourceNameMap.put(SOURCE_CELL, 1);
        }

        private IPLocationSource(int code) {
            this.code = code;
        }

        public static IPLocationSource valueOf(int code) {

            switch (code) {
            case 0:
                return IP;
            case 1:
                return CELL;

            case -1:
                return NO_VALUE;

            default:
                return IP;
            }
        }

        public static IPLocationSource valueOfString(String sourceName) {

            if (TextUtils.isEmpty(sourceName)) {
                return NO_VALUE;
            }

            Integer code = sourceNameMap.get(sourceName);

            if (code == null) {
                return IP;
            }

            return valueOf(code);
        }

        public String stringValue() {

            for (String key : sourceNameMap.keySet()) {
                if (sourceNameMap.get(key) == code) {
                    return key;
                }
            }

            return SOURCE_IP;
        }

        public int value() {
            return this.code;
        }
    }

    /**
     * Receives the manager itself, so a listener reads the result through getLocation, getCategory
     * and getCityCenterLocation.
     */
    public interface IRGLocationListener {
        void onGeographyInfoFetched(boolean success, IRGLocationManager locationInfo);

        void onLocationFetched(boolean success, IRGLocationManager locationInfo);
    }
}
