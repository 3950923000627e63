/*
 * Receives update callbacks from a library's IRGRemoteConfigUpdater, re-parses that library's
 * local file and pushes the result into the shared LibraryConfigCache. Parse results of null and
 * unchanged content are dropped, so the library's own listener hears only about real changes.
 */
package com.telnevex.commons.libraryconfig;

import com.telnevex.commons.libraryconfig.IRGLibraryConfig.ILibraryListener;
import com.telnevex.commons.libraryconfig.IRGLibraryConfig.ILibraryProvider;
import com.welvanor.common.utils.IRGParser;
import com.welvanor.common.utils.IRGRemoteConfigUpdater;
import com.welvanor.common.utils.IRGRemoteConfigUpdater.RemoteConfigUpdateListener;

import java.io.File;
import java.util.Map;

class LibraryConfigUpdateListener implements RemoteConfigUpdateListener {

    final LibraryConfigCache cache;
    final File file;
    final String libraryName;
    final ILibraryProvider provider;
    final ILibraryListener listener;

    LibraryConfigUpdateListener(LibraryConfigCache cache, File file, String libraryName,
        ILibraryProvider provider, ILibraryListener listener) {
        this.cache = cache;
        this.file = file;
        this.libraryName = libraryName;
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onRemoteConfigUpdated(IRGRemoteConfigUpdater updater) {
        // A null parse leaves the cached map untouched rather than clearing it.
        Map<String, Object> configDataMap = IRGParser.parse(file);
        if (configDataMap == null) {
            return;
        }

        Map<String, ?> cachedDataMap = cache.configData.get(libraryName);
        // Map.equals compares entries, so a refresh that brings identical content stores nothing
        // and fires no callback.
        if (configDataMap.equals(cachedDataMap)) {
            return;
        }

        cache.storeData(provider, configDataMap);
        // The library listener is optional; the data is stored even when the listener is null.
        if (listener != null) {
            listener.onRemoteConfigDataChanged();
        }
    }
}
