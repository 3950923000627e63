/*
 * Dispatches each call() by its method name to the SessionMgr singleton. Inputs are taken from
 * extras, and outputs come back in a fresh Bundle under fixed EXTRA_* keys. Commands return an
 * empty bundle, getters return a bundle holding one value, and an unknown name returns null.
 * query, insert, update, delete and getType do nothing, so call() is the only working way in.
 */
package com.telnevex.app.framework.inner;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * The session provider behind "content://<package>.framework_session": it runs SessionMgr in the
 * app's main process and answers the calls SessionUtils makes from any process. The activity is
 * not sent along, so SessionMgr gets null for it.
 */
public class SessionProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded; SessionMgr is fetched in call(), not
        // here.
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SessionMgr sessionMgr = SessionMgr.getInstance();
        Bundle result = new Bundle();
        // A null method name would throw a NullPointerException here, because a switch on a String
        // calls hashCode on it.
        switch (method) {
            case "METHOD_ON_ACTIVITY_START":
                sessionMgr.onActivityStart(null);
                break;
            case "METHOD_ON_ACTIVITY_STOP":
                // extras must be non-null for the stop and enable methods. getBoolean gives false
                // when the key is absent, so a missing flag counts as no back press or as
                // disabling.
                sessionMgr.onActivityStop(null, extras.getBoolean("EXTRA_IS_BACK_PRESSED"));
                break;
            case "METHOD_ENABLE_SESSION_EVENT":
                sessionMgr.enableSessionEvent(extras.getBoolean("EXTRA_ENABLE"));
                break;
            case "METHOD_FORCE_END_SESSION":
                sessionMgr.forceEndSession();
                break;
            case "METHOD_GET_CURRENT_SESSION_ID":
                // Some result keys are shared by several methods: EXTRA_TIME serves the three time
                // getters and EXTRA_IS_FIRST_SESSION the three first-session checks, so a caller
                // picks the key by the method it asked for.
                result.putInt("EXTRA_SESSION_ID", sessionMgr.getCurrentSessionId());
                break;
            case "METHOD_GET_CURRENT_SESSION_START_TIME":
                result.putLong("EXTRA_TIME", sessionMgr.getCurrentSessionStartTime());
                break;
            case "METHOD_GET_FIRST_SESSION_START_TIME":
                result.putLong("EXTRA_TIME", sessionMgr.getFirstSessionStartTime());
                break;
            case "METHOD_GET_LAST_SESSION_END_TIME":
                result.putLong("EXTRA_TIME", sessionMgr.getLastSessionEndTime());
                break;
            case "METHOD_GET_TOTAL_USAGE_SECONDS":
                result.putFloat("EXTRA_TOTAL_USAGE_SECONDS", sessionMgr.getTotalUsageSeconds());
                break;
            case "METHOD_IS_FIRST_SESSION_SINCE_INSTALLATION":
                result.putBoolean("EXTRA_IS_FIRST_SESSION", sessionMgr.isFirstSessionSinceInstallation());
                break;
            case "METHOD_IS_FIRST_SESSION_SINCE_UPGRADE":
                result.putBoolean("EXTRA_IS_FIRST_SESSION", sessionMgr.isFirstSessionSinceUpgrade());
                break;
            case "METHOD_IS_FIRST_SESSION_SINCE_OS_UPGRADE":
                result.putBoolean("EXTRA_IS_FIRST_SESSION", sessionMgr.isFirstSessionSinceOSUpgrade());
                break;
            case "METHOD_IS_SESSION_START":
                result.putBoolean("EXTRA_IS_SESSION_START", sessionMgr.isSessionStarted());
                break;
            default:
                // Unknown methods return null rather than an empty bundle, unlike the commands,
                // whose bundle is empty but not null.
                return null;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No rows are exposed; only call() carries data.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
