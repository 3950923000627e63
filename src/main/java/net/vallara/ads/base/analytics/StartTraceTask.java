/*
 * Creates and starts one named Firebase Performance trace with at most one attribute, and records
 * the trace in PerformanceManager's shared map and current-id field.
 */
package net.vallara.ads.base.analytics;

import android.text.TextUtils;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import net.vallara.ads.common.AdLog;

final class StartTraceTask implements Runnable {
    final String traceName;
    final String attributeKey;
    final String attributeValue;

    StartTraceTask(String tn, String key, String val) {
        traceName = tn;
        attributeKey = key;
        attributeValue = val;
    }

    @Override
    public void run() {
        AdLog.debug("AcbFirebasePerformanceManager", "startTrace " + traceName);
        Trace t = FirebasePerformance.getInstance().newTrace(traceName);
        // The attribute is added only when both key and value are non-empty; otherwise the trace
        // starts untagged.
        if (!TextUtils.isEmpty(attributeKey) && !TextUtils.isEmpty(attributeValue)) {
            t.putAttribute(attributeKey, attributeValue);
        }
        // The map key is the trace's identity hash written as decimal text, e.g. 12345678 becomes
        // "12345678". The trace is stored before start(), and the id is published to
        // currentTraceId last, so a published id already names a stored trace.
        int id = System.identityHashCode(t);
        PerformanceManager.activeTraces.put(id + "", t);
        t.start();
        AdLog.debug("AcbFirebasePerformanceManager", "startTrace done " + traceName);
        PerformanceManager.currentTraceId = id + "";
    }
}
