/*
 * Tracks, per library name, which version was launched first and which last, stored through the
 * preference helper's inter-process accessors. startSession reads the stored versions (-1 when
 * absent), writes the current version as the last one, records the first version once, and keeps
 * that read-before-write snapshot in memory. The two queries answer from the snapshot, so their
 * answers stay the same for the rest of the process even though the stored last version already
 * equals the current one.
 */
package com.telnevex.commons.libraryconfig;

import android.text.TextUtils;

import com.telnevex.app.framework.IRGApplication;
import com.telnevex.commons.libraryconfig.IRGLibraryConfig.ILibraryProvider;
import com.welvanor.common.preference.IRGPreferenceHelper;

import java.util.HashMap;
import java.util.Map;

class LibrarySessionStore {

    private IRGPreferenceHelper prefs;
    private Map<String, LibraryVersionInfo> versionInfos;

    public LibrarySessionStore() {
        prefs = IRGPreferenceHelper.create(IRGApplication.getContext(),
            "com.telnevex.commons.libraryconfig.LibrarySessionManager");
        versionInfos = new HashMap<>();
    }

    private LibraryVersionInfo getVersionInfo(ILibraryProvider libraryProvider) {
        if (libraryProvider == null || TextUtils.isEmpty(libraryProvider.getLibraryName())) {
            return null;
        }

        // Every map access is synchronized on this store, matching the put in startSession.
        synchronized (this) {
            return versionInfos.get(libraryProvider.getLibraryName());
        }
    }

    private String lastLaunchKey(ILibraryProvider libraryProvider) {
        return "Library" + "_" + libraryProvider.getLibraryName() + "_LastLaunchVersion";
    }

    private String firstLaunchKey(ILibraryProvider libraryProvider) {
        return "Library" + "_" + libraryProvider.getLibraryName() + "_FirstLaunchVersion";
    }

    public void startSession(ILibraryProvider libraryProvider) {
        if (libraryProvider == null || TextUtils.isEmpty(libraryProvider.getLibraryName())) {
            return;
        }

        LibraryVersionInfo info = new LibraryVersionInfo();
        info.currentVersion = libraryProvider.getLibraryVersionNumber();
        info.lastLaunchVersion = prefs.getIntInterProcess(lastLaunchKey(libraryProvider), -1);
        info.firstLaunchVersion = prefs.getIntInterProcess(firstLaunchKey(libraryProvider), -1);
        prefs.putIntInterProcess(lastLaunchKey(libraryProvider), info.currentVersion);

        // Set only when absent, so the first version survives later upgrades; for example, a
        // stored -1 with current version 5 records 5.
        if (info.firstLaunchVersion < 0) {
            prefs.putIntInterProcess(firstLaunchKey(libraryProvider), info.currentVersion);
            info.firstLaunchVersion = info.currentVersion;
        }

        synchronized (this) {
            versionInfos.put(libraryProvider.getLibraryName(), info);
        }
    }

    public boolean isFirstTimeLaunch(ILibraryProvider libraryProvider) {
        LibraryVersionInfo info = getVersionInfo(libraryProvider);

        // True when no session was started for this library or when no version was stored before
        // that session.
        return info == null || info.lastLaunchVersion < 0;
    }

    public boolean isFirstTimeLaunchSinceUpdate(ILibraryProvider libraryProvider) {
        LibraryVersionInfo info = getVersionInfo(libraryProvider);

        // True only when a previous launch is known and had a lower version: last 3 with current 4
        // gives true, while 4 with 4, or a downgrade from 5 to 4, gives false.
        return !(info == null || info.lastLaunchVersion < 0) && info.currentVersion > info.lastLaunchVersion;
    }

    private class LibraryVersionInfo {

        public int firstLaunchVersion;
        public int lastLaunchVersion;
        public int currentVersion;
    }
}
