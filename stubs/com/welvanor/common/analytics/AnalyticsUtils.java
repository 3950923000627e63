package com.welvanor.common.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the bridge to the analytics SDKs (Flurry for events, AppsFlyer for attribution
 * events), which are not here. Each call is kept as one line in {@link #calls}, e.g.
 * "logEvent name {k=v}"; events of a disabled SDK are dropped.
 */
public class AnalyticsUtils {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static volatile boolean appsFlyerEnabled = true;
    private static volatile boolean flurryEnabled = true;

    static void enableAppsFlyer(boolean enable) {
        appsFlyerEnabled = enable;
    }

    static void enableFlurry(boolean enable) {
        flurryEnabled = enable;
    }

    static void logEvent(String eventName, Map<?, ?> params) {
        if (flurryEnabled) {
            calls.add("logEvent " + eventName + " " + params);
        }
    }

    static void logAppFlyerEvent(String eventName, Map<?, ?> params) {
        if (appsFlyerEnabled) {
            calls.add("logAppFlyerEvent " + eventName + " " + params);
        }
    }

    static void start() {
        calls.add("start");
    }

    static void startFlurry() {
        calls.add("startFlurry");
    }

    static void stop() {
        calls.add("stop");
    }

    static void stopFlurry() {
        calls.add("stopFlurry");
    }
}
