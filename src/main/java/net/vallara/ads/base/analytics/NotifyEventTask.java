/*
 * A Runnable holding one event's name and parameters; run logs them to the FirebaseAnalytics
 * instance of the SDK's app context, on whichever thread runs the task.
 */
package net.vallara.ads.base.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.vallara.ads.common.AppContext;

/**
 * Sends one event to Firebase Analytics.
 */
final class NotifyEventTask implements Runnable {
    final String eventName;
    final Bundle params;

    NotifyEventTask(String eventName, Bundle params) {
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public void run() {
        FirebaseAnalytics.getInstance(AppContext.getContext()).logEvent(eventName, params);
    }
}
