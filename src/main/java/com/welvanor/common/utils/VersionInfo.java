package com.welvanor.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App and OS version of a session, kept in preferences as JSON.
 */
public class VersionInfo {
    public int appVersionCode;
    public String appVersionName;
    public String osVersion;

    /**
     * Null for null or malformed text, or when a field is missing.
     */
    public static VersionInfo parseFromString(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            VersionInfo info = new VersionInfo();
            info.appVersionCode = json.getInt("appVersionCode");
            info.appVersionName = json.getString("appVersionName");
            info.osVersion = json.getString("osVersion");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("appVersionCode", appVersionCode)
                    .put("appVersionName", appVersionName).put("osVersion", osVersion).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
