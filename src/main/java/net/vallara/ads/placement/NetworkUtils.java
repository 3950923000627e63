/*
 * Static helpers for connectivity and activity state. They read the active NetworkInfo from the
 * system ConnectivityManager and classify it as Wi-Fi, other or none. They also check whether a
 * vendor's required network is up, test list membership, and tell whether an activity is finishing
 * or destroyed. The no-argument lookups use AppContext's context.
 */
package net.vallara.ads.placement;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Iterator;
import java.util.List;

import net.vallara.ads.base.Ad;
import net.vallara.ads.common.AppContext;

public class NetworkUtils {

    public enum NetworkType {
        Wifi,
        NotWifi,
        NoNetwork
    }

    public static NetworkInfo getActiveNetworkInfo() {
        return getActiveNetworkInfo(AppContext.getContext());
    }

    /**
     * Any failure, such as a null context or a missing service, yields null, which the callers in
     * this class read as no network.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
            return cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * A null activity counts as not destroyed. isDestroyed exists only from API 17, so older
     * devices rely on isFinishing alone.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed() || activity.isFinishing();
        } else {
            return activity.isFinishing();
        }
    }

    /**
     * Connecting counts as connected, so a link that is still coming up passes.
     */
    public static boolean isNetworkConnected(NetworkInfo info) {
        if (info == null) {
            return false;
        }

        return info.isConnectedOrConnecting();
    }

    /**
     * Membership is by equals, not identity; a null list or null ad gives false.
     */
    public static boolean containsAd(List<Ad> ads, Ad ad) {
        if (ads != null && ad != null) {
            Iterator<Ad> iterator = ads.iterator();
            while (iterator.hasNext()) {
                if (((Ad) iterator.next()).equals(ad)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Any connected type other than Wi-Fi, mobile data for example, gives NotWifi.
     */
    public static NetworkUtils.NetworkType getNetworkType() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        if (networkInfo == null) {
            return NetworkType.NoNetwork;
        } else {
            return !networkInfo.isConnectedOrConnecting() ? NetworkType.NoNetwork :
                    (networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.Wifi : NetworkType.NotWifi);
        }
    }

    /**
     * Whether the network a vendor requires is up: "wifi" needs Wi-Fi, any other value a
     * connection; no requirement is always met.
     */
    public static boolean isNetworkAvailable(Context context, String requiredNetwork) {
        if (requiredNetwork == null || requiredNetwork.isEmpty()) {
            return true;
        }
        NetworkType type = getNetworkType();
        // Example: "WiFi" on mobile data gives false, while "mobile" on Wi-Fi gives true. The
        // network is read through getNetworkType with AppContext's context, not the context passed
        // in.
        return "wifi".equalsIgnoreCase(requiredNetwork) ? type == NetworkType.Wifi : type != NetworkType.NoNetwork;
    }

    /**
     * Same answer as isConnected; it only reads the local network state.
     */
    public static boolean isReachable() {
        return isConnected();
    }

    public static boolean isConnected() {
        return isNetworkConnected(getActiveNetworkInfo());
    }

}
