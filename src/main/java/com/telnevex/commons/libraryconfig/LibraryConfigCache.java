/*
 * Holds each library's configuration map in memory, keyed by library name, and keeps one
 * IRGRemoteConfigUpdater per library that refreshes a local file in the app's files directory.
 * startLibrary picks the starting map: on a first launch, or the first launch after a version
 * rise, it deletes any saved file and uses the defaults; otherwise it parses the saved file and
 * falls back to the defaults when that gives null. A LibraryConfigUpdateListener then re-parses
 * the file on each update and stores changed maps back here, and getData exposes the map's "Data"
 * entry.
 */
package com.telnevex.commons.libraryconfig;

import android.content.Context;
import android.text.TextUtils;

import com.telnevex.app.framework.IRGApplication;
import com.telnevex.commons.libraryconfig.IRGLibraryConfig.ILibraryListener;
import com.telnevex.commons.libraryconfig.IRGLibraryConfig.ILibraryProvider;
import com.welvanor.common.preference.IRGPreferenceHelper;
import com.welvanor.common.utils.IRGLog;
import com.welvanor.common.utils.IRGParser;
import com.welvanor.common.utils.IRGRemoteConfigUpdater;

import net.vallara.ads.common.utils.ConfigUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

class LibraryConfigCache {

    /**
     * Package-visible so LibraryConfigUpdateListener can compare a freshly parsed map with the one
     * stored under the same library name.
     */
    ConcurrentHashMap<String, Map<String, ?>> configData;
    private Context context;
    /**
     * Holds at most one updater per library name; startLibrary stops the old one before replacing
     * it, and stopLibrary stops and removes it.
     */
    private HashMap<String, IRGRemoteConfigUpdater> updaters;

    public LibraryConfigCache(Context applicationContext) {
        context = applicationContext;
        configData = new ConcurrentHashMap<>();
        updaters = new HashMap<>();
    }

    /**
     * Builds the file name from the library name plus the URL's extension, which is used only if
     * the last '.' falls after the last '/'. For name "Ads" and URL "a/b/config.json" this gives
     * ".Library_Ads_RemoteConifg.json". For "a.b/config" the dot lies in a directory part, so no
     * extension is added.
     */
    private String buildFileName(ILibraryProvider libraryProvider, String remoteConfigUrl) {
        String fileName = ".Library" + "_" + libraryProvider.getLibraryName() + "_RemoteConifg";

        int index = remoteConfigUrl.lastIndexOf('.');
        if (index > remoteConfigUrl.lastIndexOf('/')) {
            fileName += remoteConfigUrl.substring(index);
        }
        return fileName;
    }

    /**
     * Ignores a null map, a null provider or an empty library name, so a null default never
     * replaces stored data; otherwise the new map replaces the previous one.
     */
    void storeData(ILibraryProvider libraryProvider, Map<String, ?> dataMap) {
        if (dataMap == null || libraryProvider == null || TextUtils.isEmpty(libraryProvider.getLibraryName())) {
            return;
        }

        configData.put(libraryProvider.getLibraryName(), dataMap);
    }

    /**
     * Drops both the in-memory map and the updater for the library; a null provider or an empty
     * name does nothing.
     */
    public void stopLibrary(ILibraryProvider libraryProvider) {
        if (libraryProvider == null) {
            return;
        }
        String libraryName = libraryProvider.getLibraryName();
        if (TextUtils.isEmpty(libraryName)) {
            return;
        }

        configData.remove(libraryName);
        IRGRemoteConfigUpdater updater = updaters.get(libraryName);
        if (updater != null) {
            updater.stop();
            updaters.remove(libraryName);
        }
    }

    public void startLibrary(String remoteConfigUrl, Map<String, ?> defaultConfigValue,
        ILibraryProvider libraryProvider, ILibraryListener listener) {
        if (libraryProvider == null) {
            return;
        }
        String libraryName = libraryProvider.getLibraryName();
        if (TextUtils.isEmpty(libraryName)) {
            return;
        }

        // The same library name and URL extension give the same path in the app's files directory,
        // so the file is found again on later launches.
        String localFileName = buildFileName(libraryProvider, remoteConfigUrl);
        File file = new File(context.getFilesDir(), localFileName);
        // Stopping the previous updater first means a repeated start for the same library does not
        // leave two updaters running against one file.
        IRGRemoteConfigUpdater updater = updaters.get(libraryName);
        if (updater != null) {
            updater.stop();
        }

        updater = new IRGRemoteConfigUpdater(context, "com.telnevex.commons.libraryconfig.LibraryConfig" + libraryName,
            remoteConfigUrl, file.getAbsolutePath());
        updaters.put(libraryName, updater);
        // Converts seconds to milliseconds in int arithmetic; for example, 3600 seconds becomes
        // 3,600,000 ms.
        updater.setUpdateIntervalInMillis(libraryProvider.getUpdateIntervalInSeconds() * 1000);

        // Relies on the session snapshot from IRGLibrarySessionManager.startSessionForLibrary;
        // without one, the first-launch test is true and this branch always runs.
        if (IRGLibrarySessionManager.getInstance().isFirstTimeLaunchForLibrary(libraryProvider) ||
            IRGLibrarySessionManager.getInstance().isFirstTimeLaunchSinceUpdateForLibrary(libraryProvider)) {
            // upgrade or first time launch, clear local config data if exists
            if (file.exists()) {
                IRGLog.d(LibraryConfigCache.class.getSimpleName(), "upgrade, so remove local file and lastModifyInfo");
                file.delete();
                updater.clear();
            }

            // The defaults are used here whether or not a file was deleted, so data saved under an
            // earlier version never becomes the starting map.
            storeData(libraryProvider, defaultConfigValue);
        } else {
            // Reuses the file saved by an earlier launch of the same version, so data fetched
            // before a restart is available before the updater runs again.
            Map<String, Object> dataMap = IRGParser.parse(file);
            if (dataMap != null) {
                storeData(libraryProvider, dataMap);
            } else {
                storeData(libraryProvider, defaultConfigValue);
            }
        }

        updater.start();
        // The listener gets this file, name and provider, so each later update re-parses the same
        // file and stores the result under the same key.
        updater.setRemoteConfigUpdateListener(
            new LibraryConfigUpdateListener(this, file, libraryName, libraryProvider, listener));
    }

    /**
     * Returns the "Data" entry under the library's name via ConfigUtils.optMap, not the whole
     * stored map. Returns null for a null provider or an empty name.
     */
    public Map<String, ?> getData(ILibraryProvider libraryProvider) {
        if (libraryProvider == null || TextUtils.isEmpty(libraryProvider.getLibraryName())) {
            return null;
        }
        return ConfigUtils.optMap(configData, libraryProvider.getLibraryName(), "Data");
    }

    private static class RemoteFileInfo {
        String remoteUrl;
        String localFilePath;
        String libraryName;
        String lastModified;
        String eTag;

        RemoteFileInfo(String libraryName, String remoteUrl, String localFilePath, String lastModified, String eTag) {
            this.libraryName = libraryName;
            this.remoteUrl = remoteUrl;
            this.localFilePath = localFilePath;
            this.lastModified = lastModified;
            this.eTag = eTag;
        }

        static RemoteFileInfo fromJson(String libraryName, String val) {
            RemoteFileInfo info = new RemoteFileInfo(libraryName, "", "", "", "");
            if (TextUtils.isEmpty(val)) {
                return info;
            }

            try {
                JSONObject json = new JSONObject(val);
                info.remoteUrl = json.optString("remoteUrl");
                info.lastModified = json.optString("lastModified");
                info.eTag = json.optString("eTag");
                info.localFilePath = json.optString("localFilePath");
            } catch (JSONException e) {
                e.printStackTrace();
                IRGLog.e("RemoteFile LastModifyInfo create from json failed");
            }
            return info;
        }

        static IRGPreferenceHelper getPreferences() {
            return IRGPreferenceHelper.create(IRGApplication.getContext(),
                "com.telnevex.commons.libraryconfig.LibraryConfig");
        }

        static String prefKey(String libraryName) {
            return "lastModifyInfo" + "_" + libraryName;
        }

        static RemoteFileInfo load(String libraryName) {
            return fromJson(libraryName, getPreferences().getString(prefKey(libraryName), ""));
        }

        void save() {
            getPreferences().putString(prefKey(libraryName), toJson());
        }

        String toJson() {
            JSONObject json = new JSONObject();

            try {
                json.put("remoteUrl", remoteUrl);
                json.put("localFilePath", localFilePath);
                json.put("lastModified", lastModified);
                json.put("eTag", eTag);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                IRGLog.e("RemoteFile LastModifyInfo to json failed");
                return null;
            }
        }

        void clear() {
            remoteUrl = "";
            localFilePath = "";
            lastModified = "";
            eTag = "";
            getPreferences().remove(prefKey(libraryName));
        }
    }
}
