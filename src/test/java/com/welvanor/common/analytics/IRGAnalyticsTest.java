/*
 * Logs three events and checks, once the work handler's looper has run, which calls reached the
 * AnalyticsUtils recorder and with what parameters.
 */
package com.welvanor.common.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IRGAnalyticsTest {

    @Test
    public void eventsReachTheAnalyticsBridgeWithTheirParameters() {
        AnalyticsUtils.calls.clear();
        // The trailing "dangling" has nothing to pair with, and the expected output leaves it out
        // of the parameters.
        IRGAnalytics.logEvent("Level_Up", "level", "3", "dangling");
        // Expected as lib_app_active_on_day_day_1, with the day parameter carried into the event
        // name as well.
        IRGAnalytics.logEventToAppsFlyer("lib_app_active_on_day", Collections.singletonMap("day", 1));
        // Not a "lib_" event and not in the (empty) FlyerEvents config: dropped.
        IRGAnalytics.logEventToAppsFlyer("purchase");
        shadowOf(IRGAnalytics.getWorkHandler().getLooper()).idle();
        assertEquals("[logEvent Level_Up {level=3}, logAppFlyerEvent lib_app_active_on_day_day_1 {day=1}]",
                AnalyticsUtils.calls.toString());
    }
}
