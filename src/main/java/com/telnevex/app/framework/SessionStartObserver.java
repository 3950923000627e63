/*
 * Turns a change on the session-start URI into a call to onSessionStart on the owning
 * IRGSessionObserver's listener, taking the session id from the URI when it can.
 */
package com.telnevex.app.framework;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.welvanor.common.utils.IRGLog;

class SessionStartObserver extends ContentObserver
{
    final IRGSessionObserver observer;

    SessionStartObserver(IRGSessionObserver observer, Handler handler)
    {
        super(handler);
        this.observer = observer;
    }

    @Override
    public void onChange(boolean selfChange)
    {
        // With no URI, reports the current session id from IRGSessionMgr.
        this.observer.listener.onSessionStart(IRGSessionMgr.getCurrentSessionId());
    }

    @Override
    public void onChange(boolean selfChange, Uri uri)
    {
        Log.i("IRGSessionObserver", "session start, uri = " + uri);
        int i;
        try
        {
            // A URI ending in "/17" gives 17. A non-numeric or missing last segment makes parseInt
            // throw NumberFormatException, which falls back to the current session id.
            i = Integer.parseInt(uri.getLastPathSegment());
        }
        catch (NumberFormatException e)
        {
            IRGLog.e("IRGSessionObserver error:" + e.getMessage());
            i = IRGSessionMgr.getCurrentSessionId();
        }
        this.observer.listener.onSessionStart(i);
    }
}
