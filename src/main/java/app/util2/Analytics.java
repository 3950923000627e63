/*
 * Sends each analytics event to two backends, IRGAnalytics and Umeng's MobclickAgent, and adds a
 * ChannelInfo entry from ChannelInfoCacheUtils to every parameter map it sends. The convenience
 * overloads funnel into three workers. One sends only the channel info, one adds it to the
 * caller's map, and one builds a map from alternating key and value strings. Starting and stopping
 * Flurry pass straight through to IRGAnalytics.
 */
package app.util2;

import android.content.Context;

import com.welvanor.common.analytics.IRGAnalytics;
import com.telnevex.app.framework.IRGApplication;
import com.telnevex.commons.utils.ChannelInfoCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    public static void startFlurry() {
        IRGAnalytics.startFlurry();
    }

    public static void logEvent(String event) {
        logEvent(event, false);
    }

    public static void logEvent(String event, Map<String, String> params) {
        logEvent(event, false, params);
    }

    /**
     * Only this overload calls IRGAnalytics.start() before logging.
     */
    public static void logEvent(String event, boolean flag) {
        // The event carries only the ChannelInfo entry; this overload takes no caller parameters.
        Map<String, String> params = new HashMap<>();
        final Context context = IRGApplication.getContext();
        params.put("ChannelInfo", ChannelInfoCacheUtils.getInstance().getChannelInfo());
        IRGAnalytics.start();
        IRGAnalytics.logEvent(event, params);
        MobclickAgent.onEvent(context, event, params);
    }

    public static void logEvent(String event, boolean flag, Map<String, String> params) {
        // events with more than six parameters are dropped
        if(params != null && params.keySet().size() <= 6) {
            Context context = IRGApplication.getContext();
            // The caller's map is changed in place and any existing ChannelInfo key is
            // overwritten. Because this happens after the size check, a six-entry map is sent with
            // seven entries. A null map sends nothing.
            params.put("ChannelInfo", ChannelInfoCacheUtils.getInstance().getChannelInfo());
            IRGAnalytics.logEvent(event, params);
            MobclickAgent.onEvent(context, event, params);
        }
    }

    public static void logEvent(String event, boolean flag, String... keyValues) {
        // keyValues holds alternating keys and values, at most six pairs
        if(keyValues.length <= 12) {
            Map<String, String> params = new HashMap<>();

            for(int keyIndex = 0; keyIndex < keyValues.length; keyIndex += 2) {
                int valueIndex = keyIndex + 1;
                // An odd count leaves a final key without a value, and that key is skipped: ("a",
                // "1", "b") yields {a=1} before ChannelInfo is added.
                if(valueIndex >= keyValues.length) {
                    break;
                }

                params.put(keyValues[keyIndex], keyValues[valueIndex]);
            }

            params.put("ChannelInfo", ChannelInfoCacheUtils.getInstance().getChannelInfo());
            Context context = IRGApplication.getContext();
            MobclickAgent.onEvent(context, event, params);
            IRGAnalytics.logEvent(event, params);
        }
    }

    public static void logEvent(String event, String... keyValues) {
        logEvent(event, false, keyValues);
    }

    public static void stopFlurry() {
        IRGAnalytics.stopFlurry();
    }
}
