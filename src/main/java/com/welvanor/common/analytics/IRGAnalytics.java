/*
 * Static entry point that serialises analytics work onto one background HandlerThread created when
 * the class loads. Generic events go through LogEventTask to AnalyticsUtils.logEvent; AppsFlyer
 * events are checked against a config whitelist and then run by AppsFlyerEventTask. Enable, start
 * and stop calls are forwarded straight to AnalyticsUtils on the caller's thread.
 */
package com.welvanor.common.analytics;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.utils.IRGLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * single thread in analytics module
 * */
public class IRGAnalytics {

	public static Handler workHandler = null;

	static {
		// getLooper returns null for a thread that is not alive, so start must come before the
		// Handler is built.
		HandlerThread handlerThread = new HandlerThread("framework.Analytics",
				Process.THREAD_PRIORITY_DEFAULT);
		handlerThread.start();
		workHandler = new Handler(handlerThread.getLooper());
	}

	public static void enableAppsFlyer(boolean enable) {
		AnalyticsUtils.enableAppsFlyer(enable);
	}

	public static void enableFlurry(boolean flag) {
		AnalyticsUtils.enableFlurry(flag);
	}

	public static Handler getWorkHandler() {
		return workHandler;
	}

	public static void logAppEventToAppsFlyer(int eventID,
			Map<String, Object> params) {
		// The "app_" prefix keeps these ids out of the "lib_" bypass, so they must be listed in
		// FlyerEvents.
		logEventToAppsFlyer("app_" + eventID, params);
	}

	public static void logEvent(String eventName) {
		logEvent(eventName, new HashMap<String, String>());
	}

	public static void logEvent(String eventName, Map<String, String> paramsIn) {
		// The caller's map is posted as is, unlike logEventToAppsFlyer which copies it, so changes
		// made after this call can reach the worker.
		workHandler.post(new LogEventTask(eventName, paramsIn));
	}

	public static void logEvent(String eventName, String... paramsKeyValues) {
		Map<String, String> params = new HashMap<String, String>();
		if (paramsKeyValues != null) {
			int length = paramsKeyValues.length;
			length = length % 2 != 0 ? length - 1 : length;
			for (int i = 0; i < length; i += 2) {
				params.put(paramsKeyValues[i], paramsKeyValues[i + 1]);
			}
		}
		logEvent(eventName, params);
	}

	public static void logEventToAppsFlyer(String eventID) {
		logEventToAppsFlyer(eventID, null);
	}

	public static void logEventToAppsFlyer(String eventID, Map<String, Object> params) {
		// Ids starting with "lib_" skip the whitelist; others must appear among the first eight
		// FlyerEvents entries. With ten entries, an id at index 8 is rejected, and an absent id
		// leaves eventIndex equal to the list size.
		if (!eventID.startsWith("lib_")) {
			List<?> eventIDs = IRGConfig.getList("libCommons", "Analytics", "FlyerEvents");
			int eventIndex = 0;
			if (eventIDs != null && !eventIDs.isEmpty()) {
				for (Object id : eventIDs) {
					if (TextUtils.equals(eventID, (String) id)) {
						break;
					}
					eventIndex++;
				}
				if (eventIndex >= eventIDs.size()) {
					if (IRGLog.isDebugging()) {
						IRGLog.e("AppsFlyerEvent", "logEventToAppsFlyer('"
								+ eventID + "') failed. Please add '"
								+ eventID
								+ "' to config 'libCommons.Analytics.FlyerEvents'.");
					}
					return;
				} else if (eventIndex >= 8){
					if (IRGLog.isDebugging()) {
						IRGLog.e("AppsFlyerEvent", "logEventToAppsFlyer('"
								+ eventID + "') failed. Max size of config 'libCommons.Analytics.FlyerEvents' is 8.");
					}
					return;
				}
			} else {
				if (IRGLog.isDebugging()) {
					IRGLog.e("AppsFlyerEvent",
							"Please add config 'libCommons.Analytics.FlyerEvents' before call logEventToAppsFlyer('"
							+ eventID + "').");
					// When debugging, a missing or empty list throws an AssertionFailedError
					// instead of only logging.
					Assert.assertTrue("Please add config 'libCommons.Analytics.FlyerEvents' before call logEventToAppsFlyer('"
						+ eventID + "').", false);
				}
				return;
			}
		}
		// Shallow copy, so later edits to the caller's map do not change what the task sends.
		final Map<String, Object> paramsDist = new HashMap<String, Object>();
		if (params != null) {
			paramsDist.putAll(params);
		}
		workHandler.post(new AppsFlyerEventTask(eventID, paramsDist));
	}

	public static void start() {
		AnalyticsUtils.start();
	}

	public static void startFlurry() {
		AnalyticsUtils.startFlurry();
	}

	public static void stop() {
		AnalyticsUtils.stop();
	}

	public static void stopFlurry() {
		AnalyticsUtils.stopFlurry();
	}

}
