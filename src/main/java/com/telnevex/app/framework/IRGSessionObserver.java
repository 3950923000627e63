/*
 * Listens for session start and end changes published as content URIs and forwards them to one
 * listener. startObserving registers a SessionStartObserver and a SessionEndObserver on the URIs
 * from SessionUtils, and those observers call the listener with a session id. stopObserving
 * unregisters both and clears them, so a later start creates new ones.
 */
package com.telnevex.app.framework;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.telnevex.app.framework.inner.SessionUtils;

public class IRGSessionObserver
{
    private Context context;
    private ContentObserver endObserver;
    /**
     * Package-private so that the two observer classes can call it directly.
     */
    OnSessionChangeListener listener;
    private ContentObserver startObserver;

    public IRGSessionObserver(Context context, OnSessionChangeListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    public void startObserving(Handler handler)
    {
        if (this.startObserver == null) {
            this.startObserver = new SessionStartObserver(IRGSessionObserver.this, handler);
        }
        if (this.endObserver == null) {
            this.endObserver = new SessionEndObserver(IRGSessionObserver.this, handler);
        }
        // The true flag also reports changes on URIs below the base one; the observers read the
        // session id from the last path segment of the changed URI.
        this.context.getContentResolver().registerContentObserver(SessionUtils.createSessionStartContentUri(this.context), true, this.startObserver);
        this.context.getContentResolver().registerContentObserver(SessionUtils.createSessionEndContentUri(this.context), true, this.endObserver);
    }

    public void stopObserving()
    {
        if (this.startObserver != null)
        {
            this.context.getContentResolver().unregisterContentObserver(this.startObserver);
            this.startObserver = null;
        }
        if (this.endObserver != null)
        {
            this.context.getContentResolver().unregisterContentObserver(this.endObserver);
            this.endObserver = null;
        }
    }

    public static abstract interface OnSessionChangeListener
    {
        public abstract void onSessionEnd(int sessionId);

        public abstract void onSessionStart(int sessionId);
    }
}
