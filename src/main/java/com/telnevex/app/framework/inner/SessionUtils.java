/*
 * Static helpers that reach session state through ContentProvider calls on the package's
 * framework_session authority instead of touching SessionMgr directly. Each method builds the base
 * URI from the application context, invokes a named method with an optional Bundle of arguments,
 * and reads one extra from the returned Bundle. When the call gives back null, the getters return
 * 0, 0.0 or false, so a failed call looks the same as no session.
 */
package com.telnevex.app.framework.inner;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.telnevex.app.framework.IRGApplication;
import com.welvanor.common.utils.IRGContentProviderUtils;
import com.welvanor.common.utils.IRGLog;

public class SessionUtils {
    public static Uri createSessionContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".framework_session");
    }

    /**
     * SessionMgr appends the session id to this URI when it notifies observers of an end.
     */
    public static Uri createSessionEndContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".framework_session/end");
    }

    /**
     * SessionMgr appends the session id to this URI when it notifies observers of a start.
     */
    public static Uri createSessionStartContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".framework_session/start");
    }

    /**
     * The flag travels in the arguments Bundle under EXTRA_ENABLE.
     */
    public static void enableSessionEvent(boolean enable) {
        Bundle params = new Bundle();
        params.putBoolean("EXTRA_ENABLE", enable);
        IRGContentProviderUtils.call(createSessionContentUri(IRGApplication.getContext()), "METHOD_ENABLE_SESSION_EVENT", null, params);
    }

    public static void forceEndSession() {
        IRGContentProviderUtils.call(createSessionContentUri(IRGApplication.getContext()), "METHOD_FORCE_END_SESSION", null, null);
    }

    /**
     * SessionMgr ids start at 1, so the fallback 0 cannot be confused with a real session id.
     */
    public static int getCurrentSessionId() {
        int result = 0;
        Bundle bundle = IRGContentProviderUtils.call(createSessionContentUri(IRGApplication.getContext()), "METHOD_GET_CURRENT_SESSION_ID", null, null);
        if (null != bundle) {
            result = bundle.getInt("EXTRA_SESSION_ID");
        }
        return result;
    }

    public static long getCurrentSessionStartTime() {
        long result = 0;
        Bundle bundle = IRGContentProviderUtils.call(createSessionContentUri(IRGApplication.getContext()), "METHOD_GET_CURRENT_SESSION_START_TIME", null, null);
        if (null != bundle) {
            result = bundle.getLong("EXTRA_TIME");
        }
        return result;
    }

    /**
     * This and the other time getters read the same EXTRA_TIME key; only the method name chooses
     * which time is returned.
     */
    public static long getFirstSessionStartTime() {
        long result = 0;
        Bundle bundle = IRGContentProviderUtils.call(createSessionContentUri(IRGApplication.getContext()), "METHOD_GET_FIRST_SESSION_START_TIME", null, null);
        if (null != bundle) {
            result = bundle.getLong("EXTRA_TIME");
        }
        return result;
    }

    public static long getLastSessionEndTime() {
        long result = 0;
        Bundle bundle = IRGContentProviderUtils.call(createSessionContentUri(IRGApplication.getContext()), "METHOD_GET_LAST_SESSION_END_TIME", null, null);
        if (null != bundle) {
            result = bundle.getLong("EXTRA_TIME");
        }
        return result;
    }

    public static float getTotalUsageSeconds() {
        float result = 0;
        Bundle bundle = IRGContentProviderUtils.call(createSessionContentUri(IRGApplication.getContext()), "METHOD_GET_TOTAL_USAGE_SECONDS", null, null);
        if (null != bundle) {
            result = bundle.getFloat("EXTRA_TOTAL_USAGE_SECONDS");
        }
        return result;
    }

    /**
     * All three first-session checks read the same EXTRA_IS_FIRST_SESSION key and differ only in
     * the method name sent.
     */
    public static boolean isFirstSessionSinceInstallation() {
        boolean result = false;
        Bundle bundle = IRGContentProviderUtils.call(createSessionContentUri(IRGApplication.getContext()), "METHOD_IS_FIRST_SESSION_SINCE_INSTALLATION", null, null);
        if (null != bundle) {
            result = bundle.getBoolean("EXTRA_IS_FIRST_SESSION");
        }
        return result;
    }

    public static boolean isFirstSessionSinceOSUpgrade() {
        boolean result = false;
        Bundle bundle = IRGContentProviderUtils.call(createSessionContentUri(IRGApplication.getContext()), "METHOD_IS_FIRST_SESSION_SINCE_OS_UPGRADE", null, null);
        if (null != bundle) {
            result = bundle.getBoolean("EXTRA_IS_FIRST_SESSION");
        }
        return result;
    }

    public static boolean isFirstSessionSinceUpgrade() {
        boolean result = false;
        Bundle bundle = IRGContentProviderUtils.call(createSessionContentUri(IRGApplication.getContext()), "METHOD_IS_FIRST_SESSION_SINCE_UPGRADE", null, null);
        if (null != bundle) {
            result = bundle.getBoolean("EXTRA_IS_FIRST_SESSION");
        }
        return result;
    }

    public static boolean isSessionStarted() {
        boolean result = false;
        Bundle bundle = IRGContentProviderUtils.call(createSessionContentUri(IRGApplication.getContext()), "METHOD_IS_SESSION_START", null, null);
        if (null != bundle) {
            result = bundle.getBoolean("EXTRA_IS_SESSION_START");
        }
        return result;
    }

    /**
     * The activity is used only in the log lines; the call carries no arguments.
     */
    public static void onActivityStart(Activity activity) {
        IRGLog.i("SessionUtils", "--------- onActivityStart() start, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
        IRGContentProviderUtils.call(createSessionContentUri(IRGApplication.getContext()), "METHOD_ON_ACTIVITY_START", null, null);
        IRGLog.i("SessionUtils", "--------- onActivityStart() end, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
    }

    /**
     * Only the back-press flag is sent, under EXTRA_IS_BACK_PRESSED; the activity itself appears
     * only in the logs.
     */
    public static void onActivityStop(Activity activity, boolean isBackPressed) {
        IRGLog.i("SessionUtils", "--------- onActivityStop() start, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
        Bundle params = new Bundle();
        params.putBoolean("EXTRA_IS_BACK_PRESSED", isBackPressed);
        IRGContentProviderUtils.call(createSessionContentUri(IRGApplication.getContext()), "METHOD_ON_ACTIVITY_STOP", null, params);
        IRGLog.i("SessionUtils", "--------- onActivityStop() end, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
    }
}
