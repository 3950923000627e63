/*
 * Holds the app's version code and name, loaded through loadVersionInfo, and compares them with
 * the last version code stored in per-process preferences to tell whether this run follows an
 * upgrade.
 */
package net.vallara.ads.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Provide application and operation system info
 */
public class AppInfo {
    public static final String LAST_VERSION_CODE_KEY = "acb.ge.app.last_version_code";

    private static int versionCode = 0;
    private static String versionName = "";
    private static int lastVersionCode = 0;



    /**
     * Returns "0" here and an empty name below until loadVersionInfo has run.
     */
    public static String getVersionCode() {
        return "" + versionCode;
    }

    public static String getVersionName(Context context) {
        return versionName;
    }
    public static String getVersionName() {
        return versionName;
    }

    public static void loadVersionInfo(Context context) {
        //记录版本号
        SharedPreferences sp = context.getSharedPreferences(ProcessUtils.getProcessName(context) + "_ge_launch_info", Context.MODE_PRIVATE);
        lastVersionCode = sp.getInt(LAST_VERSION_CODE_KEY, 0);
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The stored code is only ever raised, and lastVersionCode keeps the value read at launch,
        // so isVersionUpgraded stays true for this whole process; stored 41 and installed 42 gives
        // true now and false on the next launch, and a first run with nothing stored compares
        // against 0.
        if (versionCode > lastVersionCode) {
            sp.edit().putInt(LAST_VERSION_CODE_KEY, versionCode).apply();
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 记录当前App的进程是否是新版本首次运行
     *
     * @return true, if version upgraded
     */
    public static boolean isVersionUpgraded() {
        return versionCode > lastVersionCode;
    }


}
