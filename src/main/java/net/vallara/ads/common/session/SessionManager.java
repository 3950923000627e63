package net.vallara.ads.common.session;

import com.telnevex.app.framework.inner.SessionUtils;

/**
 * Whether the app is in a session, as the framework's session provider answers it.
 */
public final class SessionManager {
    private SessionManager() {
    }

    public static boolean isInSession() {
        return SessionUtils.isSessionStarted();
    }
}
