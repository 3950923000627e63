/*
 * Starts and stops Firebase Performance traces addressed by string ids. startTrace runs a
 * StartTraceTask, which creates a trace, stores it in activeTraces and writes its id to
 * currentTraceId. endTrace runs a StopTraceTask, which removes and stops the trace stored under
 * that id, and both tasks go through ProcessUtils.runSafely.
 */
package net.vallara.ads.base.analytics;

import android.text.TextUtils;

import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ProcessUtils;

public class PerformanceManager {

    private static final String LOG_TAG = "AcbFirebasePerformanceManager";
    /**
     * Only startTrace checks this flag, so endTrace still stops traces that began before tracing
     * was turned off.
     */
    private static boolean enabled = false;
    static Map<String, Trace> activeTraces = new HashMap<>();
    static String currentTraceId;

    public static void endTrace(String traceKey, String keyName, String value) {
        AdLog.debug(LOG_TAG, "endTrace " + traceKey);
        if (activeTraces == null || TextUtils.isEmpty(traceKey)) {
            return;
        }

        Runnable r = new StopTraceTask(traceKey, keyName, value);
        ProcessUtils.runSafely(r, LOG_TAG);
    }

    public static void setEnabled(boolean enabled) {
        PerformanceManager.enabled = enabled;
    }

    public static void endTrace(String traceKey) {
        endTrace(traceKey, null, null);
    }

    public static String startTrace(String traceName) {
        return startTrace(traceName, null, null);
    }

    public static String startTrace(String traceName, String key, String value) {
        if (!enabled) {
            return "";
        }
        // Cleared first, so the return value is "" unless StartTraceTask has set an id by the time
        // runSafely returns. Passing that "" to endTrace makes it return at once.
        currentTraceId = "";

        Runnable r = new StartTraceTask(traceName, key, value);
        ProcessUtils.runSafely(r, LOG_TAG);
        return currentTraceId;
    }
}
