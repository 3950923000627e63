package net.vallara.goldeneye.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.AppInfo;

/**
 * Who is asking, as the strategy requests report it: an id made once per install, the device
 * country, the app version, and the config's segment, version and user group.
 */
public final class RemoteConfigInfo {
    private static final String PREFS = "goldeneye_remote_config";
    private static final String KEY_INSTALL_ID = "install_id";

    private RemoteConfigInfo() {
    }

    public static synchronized String getInstallId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String installId = preferences.getString(KEY_INSTALL_ID, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_INSTALL_ID, installId).apply();
        }
        return installId;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getAppVersion() {
        return AppInfo.getVersionName();
    }

    public static String getSegment() {
        return String.valueOf(ConfigManager.getSegmentId());
    }

    public static String getConfigVersion() {
        return ConfigManager.optString("", "configVersion");
    }

    public static String getUserGroup() {
        return ConfigManager.optString("", "userGroup");
    }
}
