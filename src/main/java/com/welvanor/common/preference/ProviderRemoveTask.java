/*
 * Runnable that deletes one key from the given SharedPreferences with a synchronous commit, then
 * logs the removal with the caller's tag and records an analytics event.
 */
package com.welvanor.common.preference;

import android.content.SharedPreferences;

import com.welvanor.common.analytics.IRGAnalytics;
import com.welvanor.common.utils.IRGLog;

class ProviderRemoveTask implements Runnable {

    final PreferenceProvider provider;
    final SharedPreferences preferences;
    final String key;
    final String tag;

    ProviderRemoveTask(PreferenceProvider provider, SharedPreferences preferences, String key, String tag) {
        this.provider = provider;
        this.preferences = preferences;
        this.key = key;
        this.tag = tag;
    }

    @Override
    public void run() {
        // Removing a key that is not present is harmless and still commits. The log and event run
        // only after commit() returns.
        preferences.edit().remove(key).commit();
        IRGLog.d(PreferenceProvider.LOG_TAG, tag + " - " + key + ": provider remove from SP");
        IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
    }
}
