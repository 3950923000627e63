/*
 * Removes one key with a blocking commit, then logs the end analytics event; the helper's
 * sharedPreferences field is read when the task runs.
 */
package com.welvanor.common.preference;

import com.welvanor.common.analytics.IRGAnalytics;
import com.welvanor.common.utils.IRGLog;

class SpRemoveTask implements Runnable {
    final IRGUnstablePreferenceHelper helper;
    final String key;

    SpRemoveTask(IRGUnstablePreferenceHelper helper, String key) {
        this.helper = helper;
        this.key = key;
    }

    @Override
    public void run() {
        IRGLog.d(IRGUnstablePreferenceHelper.TAG, "SP removed");
        helper.sharedPreferences.edit().remove(key).commit();
        IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
    }
}
