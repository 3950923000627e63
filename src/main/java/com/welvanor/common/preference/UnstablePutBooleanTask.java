/*
 * Runnable that stores a boolean captured at construction into the helper's preferences,
 * committing synchronously before it records an analytics event.
 */
package com.welvanor.common.preference;

import com.welvanor.common.analytics.IRGAnalytics;
import com.welvanor.common.utils.IRGLog;

class UnstablePutBooleanTask implements Runnable {

    final IRGUnstablePreferenceHelper helper;
    final String key;
    final boolean value;

    UnstablePutBooleanTask(IRGUnstablePreferenceHelper phh, String key, boolean value) {
        this.helper = phh;
        this.key = key;
        this.value = value;

    }

    @Override
    public void run() {
        IRGLog.d(IRGUnstablePreferenceHelper.TAG, "putBoolean into SP");
        // The preferences object is read from the helper when run() executes, not when the task is
        // built.
        helper.sharedPreferences.edit().putBoolean(key, value).commit();
        IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
    }
}
