/*
 * Process-wide singleton that forwards launch-tracking queries to a LibrarySessionStore, which
 * answers from a per-library snapshot taken in startSessionForLibrary.
 */
package com.telnevex.commons.libraryconfig;

import com.telnevex.commons.libraryconfig.IRGLibraryConfig.ILibraryProvider;

public class IRGLibrarySessionManager {

    private static IRGLibrarySessionManager instance = new IRGLibrarySessionManager();
    private LibrarySessionStore sessionStore;

    private IRGLibrarySessionManager() {
        sessionStore = new LibrarySessionStore();
    }

    public static IRGLibrarySessionManager getInstance() {
        return instance;
    }

    public boolean isFirstTimeLaunchForLibrary(ILibraryProvider libraryProvider) {
        return sessionStore.isFirstTimeLaunch(libraryProvider);
    }

    public boolean isFirstTimeLaunchSinceUpdateForLibrary(ILibraryProvider libraryProvider) {
        return sessionStore.isFirstTimeLaunchSinceUpdate(libraryProvider);
    }

    /**
     * Call this before startForLibrary: until a session is started, isFirstTimeLaunchForLibrary
     * reports true, and the config cache then discards any saved file and uses its defaults.
     */
    public void startSessionForLibrary(ILibraryProvider libraryProvider) {
        sessionStore.startSession(libraryProvider);
    }
}
