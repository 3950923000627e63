/*
 * Writes one long with a blocking commit, then logs the end analytics event; the helper's
 * sharedPreferences field is read when the task runs, not when it is constructed.
 */
package com.welvanor.common.preference;

import com.welvanor.common.analytics.IRGAnalytics;
import com.welvanor.common.utils.IRGLog;

class SpPutLongTask implements Runnable {
    final long value;
    final IRGUnstablePreferenceHelper helper;
    final String key;

    SpPutLongTask(IRGUnstablePreferenceHelper helper, String key, long value) {
        this.helper = helper;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        IRGLog.d(IRGUnstablePreferenceHelper.TAG, "putLong into SP");
        helper.sharedPreferences.edit().putLong(key, value).commit();
        IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
    }
}
