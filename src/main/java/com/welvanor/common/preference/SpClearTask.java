/*
 * Clears the helper's preference file on the thread it is posted to, using commit so the write
 * finishes before the end event is logged.
 */
package com.welvanor.common.preference;

import com.welvanor.common.analytics.IRGAnalytics;

class SpClearTask implements Runnable {
    final IRGUnstablePreferenceHelper helper;

    SpClearTask(IRGUnstablePreferenceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.sharedPreferences.edit().clear().commit();
        IRGAnalytics.logEvent("IRG_SP_EVENT_OPERATE", "IRG_SP_EVENT_KEY_END", "1");
    }
}
