package com.telnevex.app.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.telnevex.app.framework.IRGApplication;
import com.telnevex.app.framework.inner.SessionUtils;
import com.welvanor.common.utils.IRGLog;

/**
 * Class to get and cache app's install and update information.
 */

public class IRGVersionControlUtils {

    private static String cachedVersionName = null;
    private static int cachedVersionCode = -1;

    /**
     * Gets latest app version code. This is a monotonically increase integer value.
     * A higher value means the app is newer.
     */
    public static int getAppVersionCode() {
        // -1 is never treated as a cached value, so a failed lookup is retried on the next call.
        if (cachedVersionCode >= 0) {
            return cachedVersionCode;
        }

        // Without an application context the version code is reported as -1 and nothing is cached.
        if (IRGApplication.getContext() == null) {
            return -1;
        }

        PackageManager manager = IRGApplication.getContext().getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(IRGApplication.getContext().getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            cachedVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return cachedVersionCode;

    }

    /**
     * Gets version of Android OS.
     */
    public static String getOSVersionCode() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Gets latest app version name.
     */
    public static String getAppVersionName() {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }

        if (IRGApplication.getContext() == null)
        {
            return null;
        }

        PackageManager manager = IRGApplication.getContext().getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(IRGApplication.getContext().getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            cachedVersionName = info.versionName;
            // An empty name is cached but reported as null. The isEmpty check above then repeats
            // the lookup on the next call.
            if (cachedVersionName == null || cachedVersionName.length() <= 0) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return cachedVersionName;
    }

    /**
     * Returns true if this is the first launch since installation.
     */
    public static boolean isFirstLaunchSinceInstallation() {
        // Launch ids start at 1, so only the very first launch matches.
        return IRGApplication.getCurrentLaunchInfo().launchId == 1;
    }

    /**
     * Returns true if this is the first launch since app update.
     */
    public static boolean isFirstLaunchSinceUpgrade() {
        int currentAppVersionCode = IRGApplication.getCurrentLaunchInfo().appVersionCode;
        int lastAppVersionCode = IRGApplication.getLastLaunchInfo().appVersionCode;
        // Fallback to appver name compare
        if (currentAppVersionCode == -1 || lastAppVersionCode == -1) {
            currentAppVersionCode = valueOf(IRGApplication.getCurrentLaunchInfo().appVersionName);
            lastAppVersionCode = valueOf(IRGApplication.getLastLaunchInfo().appVersionName);
        }
        return currentAppVersionCode > lastAppVersionCode;
    }

    /**
     * Returns true if this is the first launch since OS update.
     */
    public static boolean isFirstLaunchSinceOSUpgrade() {
        // OS versions with fewer than three parts, such as "10", are padded with zero parts before
        // they are compared.
        return osVersionValueOf(IRGApplication.getCurrentLaunchInfo().osVersion) > osVersionValueOf(IRGApplication.getLastLaunchInfo().osVersion);
    }

    private static int osVersionValueOf(String osVersion) {
        if (TextUtils.isEmpty(osVersion) || !TextUtils.isDigitsOnly(osVersion.replace(".", ""))) {
            return valueOf(osVersion);
        }
        return valueOf(osVersion + ".0.0");
    }

    /**
     * Returns true if this is the first session since installation.
     */
    public static boolean isFirstSessionSinceInstallation() {
        return SessionUtils.isFirstSessionSinceInstallation();
    }

    /**
     * Returns true if this is the first session since app update.
     */
    public static boolean isFirstSessionSinceUpgrade() {
        return SessionUtils.isFirstSessionSinceUpgrade();
    }

    /**
     * Returns true if this is the first session since OS update.
     */
    public static boolean isFirstSessionSinceOSUpgrade() {
        return SessionUtils.isFirstSessionSinceOSUpgrade();
    }

    /**
     * 将形如 23.34.45 的版本号换算成便于比较的 int 数；每段最多取前 3 位数字，不足 3 段时返回 0。
     */
    public static int valueOf(String original) {
        if (TextUtils.isEmpty(original)) {
            return 0;
        }
        // Splits on a literal dot. Parts beyond the third are ignored.
        String[] originalStringArr = original.split("[.]");
        if (originalStringArr.length < 3) {
            return 0;
        }
        for (int i = 0; i < 3; i++) {
            // Longer parts keep only their first three characters, so "1.2345.0" is read as
            // 1.234.0.
            if (originalStringArr[i].length() > 3) {
                IRGLog.e("Each number of version must < 1000 : current:" + original);
                originalStringArr[i] = originalStringArr[i].substring(0, 3);
            }
        }
        int num = 0;
        // Each part takes three decimal places, so "1.2.3" gives 1,002,003. A part that is not
        // a number throws NumberFormatException.
        num = num + Integer.valueOf(originalStringArr[0]) * 1000 * 1000;
        num = num + Integer.valueOf(originalStringArr[1]) * 1000;
        num = num + Integer.valueOf(originalStringArr[2]);
        return num;
    }

}
