/*
 * Carries an event name and its map to the analytics worker, forwarding both to
 * AnalyticsUtils.logEvent when run.
 */
package com.welvanor.common.analytics;

import java.util.Map;

final class LogEventTask implements Runnable {
	final String eventName;
	final Map paramsIn;

	LogEventTask(String eventName, Map paramsIn) {
		super();
		this.eventName = eventName;
		this.paramsIn = paramsIn;
	}

	public void run() {
		AnalyticsUtils.logEvent(eventName, paramsIn);
	}
}
