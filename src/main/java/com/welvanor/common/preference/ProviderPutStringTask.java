/*
 * Runnable that writes one string, taken from a Bundle, into the given SharedPreferences under the
 * stored key. It then logs the write with the caller's tag and records an analytics event.
 */
package com.welvanor.common.preference;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.welvanor.common.analytics.IRGAnalytics;
import com.welvanor.common.utils.IRGLog;

class ProviderPutStringTask implements Runnable {

    final PreferenceProvider provider;
    final SharedPreferences preferences;
    final String key;
    final Bundle bundle;
    final String tag;

    ProviderPutStringTask(PreferenceProvider provider, SharedPreferences preferences, String key, Bundle bundle, String tag) {
        this.provider = provider;
        this.preferences = preferences;
        this.key = key;
        this.bundle = bundle;
        this.tag = tag;
    }

    @Override
    public void run() {
        // If "EXTRA_VALUE" is absent, getString yields null, and putString with null acts like
        // remove, so the key is deleted rather than set. commit() blocks until the write is done.
        preferences.edit().putString(key, bundle.getString("EXTRA_VALUE")).commit();
        IRGLog.d(PreferenceProvider.LOG_TAG, tag + " - " + key + ": provider putString into SP");
        IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
    }
}
