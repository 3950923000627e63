package com.telnevex.app.framework;

import android.app.Activity;

import com.telnevex.app.framework.inner.SessionUtils;

/**
 * What activities report to the session manager. Start and stop go to SessionMgr through the
 * session provider (SessionUtils); creation and destruction do not count for sessions.
 */
public class IRGSessionMgr {

    public static void onActivityCreate(Activity activity) {
    }

    public static void onActivityStart(Activity activity) {
        SessionUtils.onActivityStart(activity);
    }

    public static void onActivityStop(Activity activity, boolean isBackPressed) {
        SessionUtils.onActivityStop(activity, isBackPressed);
    }

    public static void onActivityDestroy(Activity activity) {
    }

    public static int getCurrentSessionId() {
        return SessionUtils.getCurrentSessionId();
    }
}
