/*
 * Stores an install time once, then on each of the first three days after it sends at most one
 * analytics event per day. logActiveAppFlyerEvent does nothing until updateInstallTime has stored
 * a time, because a stored 0 leaves nothing to measure from.
 */
package com.telnevex.app.framework;

import android.util.Log;

import com.welvanor.common.analytics.IRGAnalytics;
import com.welvanor.common.preference.IRGPreferenceHelper;

public class ActiveAppLogUtils
{
    /**
     * The event name is name with interval appended, so day 1 gives "lib_app_active_on_day1". It
     * is sent only when interval exceeds the value stored under name (-1 when none), and that
     * value is then stored. Day 0 is therefore sent once, and a day equal to or below the stored
     * one is never resent.
     */
    private static void logEventOnce(String name, long interval)
    {
        if (interval > IRGPreferenceHelper.getDefault().getLong(name, -1L)){
            Log.d("AppFlyer", "logEventToAppsFlyer : name = " + name + ", value = " + interval);
            IRGAnalytics.logEventToAppsFlyer(name + interval);
            IRGPreferenceHelper.getDefault().putLong(name, interval);
        }
    }

    public static long getInstallTime()
    {
        return IRGPreferenceHelper.getDefault().getLong("lib_app_install_time", 0L);
    }

    public static void logActiveAppFlyerEvent() {
        long lastInstallTime = getInstallTime();
        if (lastInstallTime == 0){
            return;
        }
        // Counts whole days by truncating division: 30 hours is 108,000,000 / 86,400,000 = 1. A
        // clock up to a day behind the install time also yields 0, because the quotient truncates
        // toward zero.
        long dayCount = (System.currentTimeMillis() - lastInstallTime) / (24 * 3600 * 1000);
        boolean isActiveTime = dayCount >= 0 && dayCount <= 2;
        Log.d("AppFlyer", "After Install time days : " + dayCount);
        if (!isActiveTime){
            return;
        }
        logEventOnce("lib_app_active_on_day", dayCount);
    }

    public static void updateInstallTime() {
        long lastInstallTime = IRGPreferenceHelper.getDefault().getLong("lib_app_install_time", 0L);
        if (lastInstallTime == 0){
            // Writes only when no time is stored yet, so the first call fixes the install time.
            IRGPreferenceHelper.getDefault().putLong("lib_app_install_time", System.currentTimeMillis());
        }
    }
}
