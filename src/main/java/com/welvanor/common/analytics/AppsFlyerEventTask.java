/*
 * Runs on the analytics worker thread and turns one AppsFlyer event request into
 * AnalyticsUtils.logAppFlyerEvent calls, one per parameter entry or a single bare call when there
 * are none.
 */
package com.welvanor.common.analytics;

import android.text.TextUtils;

import com.welvanor.common.utils.IRGLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

final class AppsFlyerEventTask implements Runnable {
	final String eventId;
	final Map params;

	AppsFlyerEventTask(String eventId, Map params) {
		this.eventId = eventId;
		this.params = params;
	}

	@SuppressWarnings("unchecked")
	public void run() {
		if (!TextUtils.isEmpty(eventId)) {
			if (params == null || params.isEmpty()) {
				IRGLog.d("event name = " + eventId);
				IRGLog.d("AppsFlyerPublisher", eventId);
				AnalyticsUtils.logAppFlyerEvent(eventId, null);
			} else {
				// Each entry yields its own event named from id, key and value, and each carries
				// the whole map: id "x" with {a=1, b=""} logs "x_a_1" and "x_b".
				Set<Map.Entry<String, Object>> set = params.entrySet();
				Iterator<Map.Entry<String, Object>> iter = set.iterator();
				String name = eventId;
				while (iter.hasNext()) {
					Map.Entry<String, Object> entry = iter.next();
					// Reset per entry so names do not accumulate suffixes from earlier entries.
					name = eventId;
					if (!TextUtils.isEmpty(entry.getKey())) {
						name += "_" + entry.getKey();
					}
					Object value = entry.getValue();
					if (value != null
							&& !TextUtils.isEmpty(value.toString())) {
						name += "_" + entry.getValue();
					}

					IRGLog.d("event name = " + name);
					IRGLog.d("AppsFlyerPublisher", name + ": "
							+ new JSONObject(params));
					AnalyticsUtils.logAppFlyerEvent(name, params);
				}

			}
		} else {
			IRGLog.d("event name is empty!");
		}
	}
}
