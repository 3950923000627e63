/*
 * Process-wide entry point for per-library remote configuration that forwards every call to one
 * LibraryConfigCache. A library registers with startForLibrary, giving a remote URL, defaults and
 * a provider whose name keys all its state. It then reads its current map through
 * getDataForLibrary and releases it with endForLibrary.
 */
package com.telnevex.commons.libraryconfig;

import com.telnevex.app.framework.IRGApplication;

import java.util.Map;

public class IRGLibraryConfig {

    /**
     * Created eagerly when the class is first initialized, so the constructor captures
     * IRGApplication.getContext() at that moment.
     */
    private static IRGLibraryConfig instance = new IRGLibraryConfig();

    private LibraryConfigCache cache;

    private IRGLibraryConfig() {
        cache = new LibraryConfigCache(IRGApplication.getContext());
    }

    public static IRGLibraryConfig getInstance() {
        return instance;
    }

    public void endForLibrary(ILibraryProvider libraryProvider) {
        cache.stopLibrary(libraryProvider);
    }

    public Map<String, ?> getDataForLibrary(ILibraryProvider libraryProvider) {
        return cache.getData(libraryProvider);
    }

    public void startForLibrary(
        String remoteConfigUrl,
        Map<String, ?> defaultConfigValue,
        ILibraryProvider libraryProvider,
        ILibraryListener listener) {
        cache.startLibrary(remoteConfigUrl, defaultConfigValue, libraryProvider, listener);
    }

    public interface ILibraryProvider {

        String getLibraryName();

        int getLibraryVersionNumber();

        int getUpdateIntervalInSeconds();
    }

    public interface ILibraryListener {
        void onRemoteConfigDataChanged();
    }
}
