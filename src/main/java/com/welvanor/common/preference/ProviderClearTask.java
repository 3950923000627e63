/*
 * Runnable that erases every entry in the given SharedPreferences with a synchronous commit, then
 * logs the key it was built with and records an analytics event.
 */
package com.welvanor.common.preference;

import android.content.SharedPreferences;

import com.welvanor.common.analytics.IRGAnalytics;
import com.welvanor.common.utils.IRGLog;

class ProviderClearTask implements Runnable {

    final PreferenceProvider provider;
    final String key;
    final SharedPreferences preferences;

    ProviderClearTask(PreferenceProvider provider, String key, SharedPreferences preferences) {
        this.provider = provider;
        this.key = key;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        IRGLog.d(PreferenceProvider.LOG_TAG, key + " : provider clear from SP");
        // clear() drops all keys, not only the stored one; the key is used only in the log line,
        // and commit() blocks the running thread until the write finishes.
        preferences.edit().clear().commit();
        IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
    }
}
