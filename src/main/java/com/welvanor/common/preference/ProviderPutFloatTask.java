/*
 * Runnable that writes one float, taken from a Bundle, into the given SharedPreferences under the
 * stored key. It then logs the write with the caller's tag and records an analytics event.
 */
package com.welvanor.common.preference;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.welvanor.common.analytics.IRGAnalytics;
import com.welvanor.common.utils.IRGLog;

class ProviderPutFloatTask implements Runnable {

    final PreferenceProvider provider;
    final SharedPreferences preferences;
    final String key;
    final Bundle bundle;
    final String tag;

    ProviderPutFloatTask(PreferenceProvider provider, SharedPreferences preferences, String key, Bundle bundle, String tag) {
        this.provider = provider;
        this.preferences = preferences;
        this.key = key;
        this.bundle = bundle;
        this.tag = tag;
    }

    @Override
    public void run() {
        // The value is read from the "EXTRA_VALUE" entry, and getFloat yields 0.0f if that entry
        // is absent. commit() is synchronous, so the log and event only follow a finished write.
        preferences.edit().putFloat(key, bundle.getFloat("EXTRA_VALUE")).commit();
        IRGLog.d(PreferenceProvider.LOG_TAG, tag + " - " + key + ": provider putFloat into SP");
        IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
    }
}
