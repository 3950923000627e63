/*
 * Holds application-wide static state: the Application, a config file name and three launch
 * records (first, previous and current). Launch records are serialized as JSON strings in a
 * per-process preferences file. initLaunchInfo first does a one-time copy from an older
 * per-process file, guarded by a marker file. It then loads, repairs and advances the records, so
 * each launch gets the next id and becomes the stored "last" launch.
 */
package com.welvanor.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telnevex.app.framework.IRGApplication;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class IRGApplicationHelper {

    private static String configFileName = "";

    public static final String KEY_PREF_FIRST_LAUNCH_INFO = "irg.app.application.first_launch_info";
    public static final String KEY_PREF_LAST_LAUNCH_INFO = "irg.app.application.last_launch_info";

    private static IRGLaunchInfo firstLaunchInfo;
    private static IRGLaunchInfo lastLaunchInfo;
    private static IRGLaunchInfo currentLaunchInfo;

    private static Application application;
    /**
     * Makes init() run its body at most once per process. frameworkInit and initLaunchInfo do not
     * check or set it.
     */
    private static boolean initialized = false;

    public static void frameworkInit(Application application, String configFileName) {
        IRGApplicationHelper.setConfigFileName(configFileName);
        IRGApplicationHelper.application = application;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getConfigFileName() {
        return configFileName;
    }

    public static IRGLaunchInfo getCurrentLaunchInfo() {
        return currentLaunchInfo;
    }

    public static IRGLaunchInfo getFirstLaunchInfo() {
        return firstLaunchInfo;
    }

    public static IRGLaunchInfo getLastLaunchInfo() {
        return lastLaunchInfo;
    }

    public static void init(Application application) {
        // Launch info is built only if no other call has already created the current record.
        if (initialized) return;
        initialized = true;

        IRGApplicationHelper.application = application;

        if (currentLaunchInfo == null) {
            initLaunchInfo(application);
        }
    }

    /**
     * Not guarded, so calling it again re-runs the bookkeeping and advances launchId a second
     * time.
     */
    public static void initLaunchInfo(Application application){
        IRGApplicationHelper.application = application;
        SharedPreferences launchInfo = application.getSharedPreferences(IRGApplication.getProcessName() + "_launch_info", Context.MODE_PRIVATE);
        // The marker name is appended straight to the files directory path with no separator, so
        // the file sits beside that directory, not inside it.
        File afterstablefile = new File(application.getFilesDir() + "launchinfoupdateflag");

        // One-time migration of launch info from the old preferences file
        if (!afterstablefile.exists()) {
            SharedPreferences oldLaunchInfo = application.getSharedPreferences(IRGApplication.getProcessName() + "_preferences", Context.MODE_PRIVATE);
            SharedPreferences newLaunchInfo = application.getSharedPreferences(IRGApplication.getProcessName() + "_launch_info", Context.MODE_PRIVATE);
            // A key missing from the old file is copied as null, and putString with null removes
            // it, so missing old values leave the new file without that key.
            newLaunchInfo.edit().putString(KEY_PREF_FIRST_LAUNCH_INFO, oldLaunchInfo.getString(
                    KEY_PREF_FIRST_LAUNCH_INFO, null)).commit();
            newLaunchInfo.edit().putString(KEY_PREF_LAST_LAUNCH_INFO, oldLaunchInfo.getString(
                    KEY_PREF_LAST_LAUNCH_INFO, null)).commit();
            try {
                afterstablefile.createNewFile();
            } catch (Exception e) {
            }
        }

        firstLaunchInfo = IRGLaunchInfo.parseLaunchInfo(launchInfo.getString(KEY_PREF_FIRST_LAUNCH_INFO, null));
        lastLaunchInfo = IRGLaunchInfo.parseLaunchInfo(launchInfo.getString(KEY_PREF_LAST_LAUNCH_INFO, null));

        // If only one record survived, it is copied into the other slot, so both are either null
        // or non-null from here on.
        if (firstLaunchInfo == null && lastLaunchInfo != null) {

            firstLaunchInfo = lastLaunchInfo;
            launchInfo.edit().putString(KEY_PREF_FIRST_LAUNCH_INFO, firstLaunchInfo.toString()).apply();
        } else if (firstLaunchInfo != null && lastLaunchInfo == null) {

            lastLaunchInfo = firstLaunchInfo;
            launchInfo.edit().putString(KEY_PREF_LAST_LAUNCH_INFO, lastLaunchInfo.toString()).apply();
        }

        currentLaunchInfo = new IRGLaunchInfo();
        currentLaunchInfo.appVersionCode = IRGVersionControlUtils.getAppVersionCode(application);
        currentLaunchInfo.appVersionName = IRGVersionControlUtils.getAppVersionName(application);
        currentLaunchInfo.osVersion = IRGVersionControlUtils.getOSVersionCode();

        // First launch ever: id 1, and the current record is stored as both first and last.
        if (firstLaunchInfo == null && lastLaunchInfo == null) {

            currentLaunchInfo.launchId = 1;
            launchInfo.edit().putString(KEY_PREF_LAST_LAUNCH_INFO, currentLaunchInfo.toString()).apply();
            lastLaunchInfo = currentLaunchInfo;

            firstLaunchInfo = currentLaunchInfo;
            launchInfo.edit().putString(KEY_PREF_FIRST_LAUNCH_INFO, firstLaunchInfo.toString()).apply();

        } else if (firstLaunchInfo != null && lastLaunchInfo != null) {

            // E.g. a stored last launch with id 4 gives id 5. Only the stored value is replaced;
            // the lastLaunchInfo field still describes the previous launch.
            currentLaunchInfo.launchId = lastLaunchInfo.launchId + 1;
            launchInfo.edit().putString(KEY_PREF_LAST_LAUNCH_INFO, currentLaunchInfo.toString()).apply();
        }
    }

    public static void setConfigFileName(String configFileName) {
        IRGApplicationHelper.configFileName = configFileName;
    }

    /**
     * JSON-backed launch record. launchId, appVersion and osVersion are required when parsing, and
     * appVersionCode is optional.
     */
    public static class IRGLaunchInfo {

        private static String KEY_LAUNCH_ID = "launchId";
        private static String KEY_APP_VERSION_CODE = "appVersionCode";
        private static String KEY_APP_VERSION = "appVersion";
        private static String KEY_OS_VERSION = "osVersion";

        public int launchId;
        public int appVersionCode;
        public String appVersionName;
        public String osVersion;

        /**
         * Empty or null input, invalid JSON or a missing required key all yield null. A missing
         * appVersionCode becomes -1.
         */
        static IRGLaunchInfo parseLaunchInfo(String input) {
            if (TextUtils.isEmpty(input)) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(input);
                IRGLaunchInfo launchInfo = new IRGLaunchInfo();

                launchInfo.launchId = json.getInt(KEY_LAUNCH_ID);
                launchInfo.appVersionCode = json.optInt(KEY_APP_VERSION_CODE, -1);
                launchInfo.appVersionName = json.getString(KEY_APP_VERSION);
                launchInfo.osVersion = json.getString(KEY_OS_VERSION);

                return launchInfo;
            } catch (JSONException e) {
            }

            return null;
        }

        /**
         * JSONObject.put drops a null value, so a record with a null version name or OS version
         * serializes without that key and later parses back to null. A JSONException yields "".
         */
        @Override
        public String toString() {
            String json = "";

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(KEY_LAUNCH_ID, launchId);
                jsonObject.put(KEY_APP_VERSION_CODE, appVersionCode);
                jsonObject.put(KEY_APP_VERSION, appVersionName);
                jsonObject.put(KEY_OS_VERSION, osVersion);

                json = jsonObject.toString();
            } catch (JSONException e) {
            }

            return json;
        }
    }
}
