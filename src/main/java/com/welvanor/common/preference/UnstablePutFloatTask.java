/*
 * Runnable that stores a float captured at construction into the helper's preferences, committing
 * synchronously before it records an analytics event.
 */
package com.welvanor.common.preference;

import com.welvanor.common.analytics.IRGAnalytics;
import com.welvanor.common.utils.IRGLog;

class UnstablePutFloatTask implements Runnable {

    final IRGUnstablePreferenceHelper helper;
    final String key;
    final float value;

    UnstablePutFloatTask(IRGUnstablePreferenceHelper phh, String key, float value) {
        this.helper = phh;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        IRGLog.d(IRGUnstablePreferenceHelper.TAG, "putFloat into SP");
        // The preferences object is taken from the helper at run time, so it must be set by then.
        helper.sharedPreferences.edit().putFloat(key, value).commit();
        IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
    }
}
