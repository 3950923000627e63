package net.vallara.ads.common.session;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import net.vallara.ads.common.ActionListener;
import net.vallara.ads.common.ReceiverRegistry;

/**
 * Follows the app's session from the framework's session broadcasts, from the first use on.
 */
public final class SessionManager implements ActionListener {
    public static final String ACTION_SESSION_START = "irg.diverse.session.SESSION_START";
    public static final String ACTION_SESSION_END = "irg.diverse.session.SESSION_END";

    private static SessionManager instance;
    private volatile boolean inSession;

    private SessionManager() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SESSION_START);
        filter.addAction(ACTION_SESSION_END);
        ReceiverRegistry.register(this, filter);
    }

    public static synchronized boolean isInSession() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance.inSession;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        inSession = ACTION_SESSION_START.equals(intent.getAction());
    }
}
