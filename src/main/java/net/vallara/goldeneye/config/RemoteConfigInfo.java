package net.vallara.goldeneye.config;

import android.content.Context;

import com.telnevex.app.framework.IRGApplication;

import java.util.Locale;

import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.AppInfo;

/**
 * Who is asking, as the strategy requests report it: the app's installation UUID, the device
 * country, the app version, and the config's segment, version and user group.
 */
public final class RemoteConfigInfo {
    private RemoteConfigInfo() {
    }

    public static String getInstallId(Context context) {
        return IRGApplication.getInstallationUUID();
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
