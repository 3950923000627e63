/*
 * Holds an analytics front end that builds event parameter maps and, once constructed, listens for
 * the config-load broadcast through SendFlyerReceiver. Each logEvent overload funnels into the map
 * version, which seeds a user segment and a third-party channel from IRGConfig and then copies at
 * most eight caller entries. The start and stop methods only log entry and exit with the calling
 * thread id, holding the instance lock.
 */
package com.welvanor.common.analytics;

import android.content.Context;
import android.content.IntentFilter;

import com.welvanor.common.config.IRGConfig;
import com.telnevex.app.framework.IRGNotificationConstant;
import com.welvanor.common.utils.IRGLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import junit.framework.Assert;

public class Analytics {
	/**
	 * Same key string that SendFlyerReceiver checks and writes in the inter-process preferences.
	 */
	private static final String SHOULD_SEND_FLYER_KEY = "com.telnevex.should.send.flyer";
	private static final int DEFAULT_INDEX = 0;

	public void init() {

	}

	public void logEvent(String eventName) {
		logEvent(eventName, new HashMap<String, String>());
	}

	public void logEvent(String eventName, Map<String, String> paramsIn) {
		Map<String, String> params = new HashMap<String, String>();
		String segmentName = IRGConfig.optString("NormalUser", "SegmentName");
		params.put("UserSegment", segmentName);
		// 3rd channel
		String channel = IRGConfig.optString("GP", "libCommons", "Market", "3rdChannel");
		params.put("3rdChannel", channel);

		if (paramsIn != null && paramsIn.size() > 0) {
			// Two entries are already present, so remainSize starts at 8; with nine caller entries
			// eight are copied and the ninth triggers the error below. A caller key such as
			// UserSegment overwrites the seeded value but still uses up a slot.
			int remainSize = 10 - params.size();
			Iterator<Map.Entry<String, String>> iterator = paramsIn.entrySet()
					.iterator();
			while (iterator.hasNext() && remainSize > 0) {
				Map.Entry<String, String> entry = iterator.next();
				params.put(entry.getKey(), entry.getValue());
				remainSize--;
			}
			if (iterator.hasNext()) {
				IRGLog.e("Analytics", "Too many params. params > 10.");
				if (IRGLog.isDebugging()) {
					// Compares 1 with 2, so when debugging this always throws an
					// AssertionFailedError.
					Assert.assertEquals("Flurry Event params >10", 1, 2);
				}
			}
		}
	}

	public void logEvent(String eventName, String... paramsKeyValues) {
		Map<String, String> params = new HashMap<String, String>();
		if (paramsKeyValues != null) {
			int length = paramsKeyValues.length;
			// An odd count drops the trailing key: ("a","1","b") gives length 2 and the map {a=1}.
			length = length % 2 != 0 ? length - 1 : length;
			for (int i = 0; i < length; i += 2) {
				params.put(paramsKeyValues[i], paramsKeyValues[i + 1]);
			}
		}
		logEvent(eventName, params);
	}

	private static class EventData {
		@SuppressWarnings("unused")
		private String eventName;
		@SuppressWarnings("unused")
		private Map<String, String> params;

		public EventData(String eventName, Map<String, String> params) {
			super();
			this.eventName = eventName;
			this.params = params;
		}
	}
	
	/**
	 * Start, stop and their Flurry variants share the instance lock, so each pair of log lines
	 * prints without another call's lines in between.
	 */
	public synchronized void start(
			final Context mContext) {
		IRGLog.i("Analytics", "start() start, thread id = "
				+ Thread.currentThread().getId());
		IRGLog.i("Analytics", "start() stop, thread id = "
				+ Thread.currentThread().getId());
	}
	
	public synchronized void startFlurry(
			final Context mContext) {
		IRGLog.i("Analytics", "startFlurry() start, thread id = "
				+ Thread.currentThread().getId());
		IRGLog.i("Analytics", "startFlurry() stop, thread id = "
				+ Thread.currentThread().getId());
	}

	public synchronized void stop() {
		IRGLog.i("Analytics", "stop() start, thread id = "
				+ Thread.currentThread().getId());
		IRGLog.i("Analytics", "stop() stop, thread id = "
				+ Thread.currentThread().getId());
	}

	public synchronized void stopFlurry() {
		IRGLog.i("Analytics", "stopFlurry() start, thread id = "
				+ Thread.currentThread().getId());
		IRGLog.i("Analytics", "stopFlurry() stop, thread id = "
				+ Thread.currentThread().getId());
	}

	public Analytics(Context context, boolean enabled) {
		IntentFilter intentFilter = new IntentFilter(
				"irg.commons.config.CONFIG_LOAD_FINISHED");
		// Passing a permission means only broadcasters holding it reach the receiver; the null
		// handler makes onReceive run on the main thread.
		context.registerReceiver(new SendFlyerReceiver(this), intentFilter,
				IRGNotificationConstant.getSecurityPermission(context), null);

	}

}
