/*
 * Answers questions about the device's launchers, installed packages and this app's install
 * location by querying the application context's PackageManager. getHomePackageNames builds on
 * getHomePackageName and widens the result to every HOME activity when the resolved package is the
 * system one.
 */
package com.telnevex.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.telnevex.app.framework.IRGApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to help collect information about the installation of the application. All helpers are
 * static methods.
 */
public class IRGInstallationUtils {

    private static final String MARKET_LABEL = "Market";
    private static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

    /**
     * Returns the package name of the launcher installed on the device.
     */
    static String getHomePackageName() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");

        ResolveInfo info = IRGApplication.getContext().getPackageManager()
                .resolveActivity(intent, 0);
        // Returns null when no activity handles HOME.
        return info == null ? null : info.activityInfo.packageName;
    }

    /**
     * get the home package name list.
     */

    static List<String> getHomePackageNames() {
        List<String> homePackageNames = new ArrayList<>();
        String homePackage = getHomePackageName();
        // The system package "android" is what resolves when no default launcher is chosen, so
        // every activity that handles HOME is listed instead.
        if (!homePackage.equalsIgnoreCase("android")) {
            homePackageNames.add(homePackage);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");

            PackageManager pm = IRGApplication.getContext().getPackageManager();
            List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
            if (resolves != null) {
                // Each resolved HOME activity adds its package, so a package with several HOME
                // activities appears more than once.
                for (int i = 0, count = resolves.size(); i < count; i++) {
                    homePackageNames.add(resolves.get(i).activityInfo.packageName);
                }
            }
        }
        return homePackageNames;
    }

    /**
     * Returns if an application is installed.
     */
    public static boolean isAppInstalled(String targetPackage) {
        // Any lookup failure, not just a missing package, is reported as not installed.
        boolean installed = false;
        try {
            PackageInfo info = IRGApplication.getContext().getPackageManager()
                    .getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                installed = true;
            }
        } catch (Exception e) {
            /* ignore */
        }
        return installed;
    }

    /**
     * Returns if Google Play store is installed on the device.
     */
    public static boolean isGooglePlayInstalled() {
        PackageManager pm = IRGApplication.getContext().getPackageManager();
        boolean installed;
        try {
            PackageInfo info = pm.getPackageInfo(GOOGLE_PLAY_PACKAGE_NAME,
                    PackageManager.GET_ACTIVITIES);
            String label = (String) info.applicationInfo.loadLabel(pm);
            //noinspection SimplifiableIfStatement
            if (label == null || label.equals(MARKET_LABEL)) {
                installed = false;
            } else {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns if an application has been installed on the SD card.
     */
    public static boolean isInstalledOnSdCard() {
        Context context = IRGApplication.getContext();
        PackageManager packageManager = context.getPackageManager();
        boolean isInstalledOnSdCard;
        try {
            int flag = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.flags;
            // True only when the FLAG_EXTERNAL_STORAGE bit is set in the app's flags; a failed
            // lookup counts as internal storage.
            isInstalledOnSdCard =
                    (flag & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        } catch (Exception e) {
            isInstalledOnSdCard = false;
        }
        return isInstalledOnSdCard;
    }
}
