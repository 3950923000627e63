/*
 * Ends a trace started through PerformanceManager: removes it from activeTraces by its id, adds an
 * optional attribute, then stops it.
 */
package net.vallara.ads.base.analytics;

import android.text.TextUtils;

import com.google.firebase.perf.metrics.Trace;

import net.vallara.ads.common.AdLog;

final class StopTraceTask implements Runnable {
    final String traceKey;
    final String attributeKey;
    final String attributeValue;

    StopTraceTask(String tk, String key, String val) {
        traceKey = tk;
        attributeKey = key;
        attributeValue = val;
    }

    @Override
    public void run() {
        // The trace is removed rather than only read, so a second stop with the same id finds
        // nothing and returns without touching the trace.
        Trace t = PerformanceManager.activeTraces.remove(traceKey);
        if (t == null) {
            return;
        }
        if (!TextUtils.isEmpty(attributeKey) && !TextUtils.isEmpty(attributeValue)) {
            t.putAttribute(attributeKey, attributeValue);
        }
        t.stop();
        AdLog.debug("AcbFirebasePerformanceManager", "endTrace done " + traceKey);
    }
}
