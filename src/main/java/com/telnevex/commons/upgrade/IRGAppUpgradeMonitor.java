/*
 * Coordinates in-app upgrades as a process-wide singleton. checkUpgradeInfo either replays cached
 * force or optional-upgrade flags from preferences to the listeners on the main thread, or, at
 * most every six hours, starts UpgradeConfigChecker on a new thread to fetch the remote config and
 * refresh those flags. downloadApk reuses an already downloaded APK if it is new enough, or starts
 * ApkDownloadTask, whose listeners write the file, update a progress notification and finally call
 * installApk. installApk hands the file to the system installer only when its package name and
 * signing certificates match the installed app.
 */
package com.telnevex.commons.upgrade;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.telnevex.app.framework.IRGApplication;
import com.telnevex.app.utils.IRGVersionControlUtils;
import com.welvanor.common.preference.IRGPreferenceHelper;
import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.utils.IRGLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IRGAppUpgradeMonitor {

    private static final String TAG="IRGAppUpgradeMonitor";

    /**
     * The listeners use the same id (as the literal 112440) for progress, failure and cancel
     * calls, so each call replaces or removes this one notification.
     */
    private static final int NOTIFICATION_ID = 112440;

    // 检测APP升级需要用到的sharePreference文件名
    private static final String PREFS_NAME = "framework_app_upgrade";

    // 最后一次获取配置文件时的版本
    private static final String KEY_LAST_UPGRADE_CONFIG_VERSION_CODE = "PREF_KEY_NAME_LAST_UPGRADE_CONFIG_VERSION_CODE";

    // 该版本是否终止升级，强制升级
    private static final String KEY_IS_FORCE_UPGRADE = "PREF_KEY_NAME_IS_FORCE_UPGRADE";

    // 该版本是否提示升级
    private static final String KEY_SHOULD_UPGRADE = "PREF_KEY_NAME_SHOULD_UPGRADE";

    // 上次获取配置文件的时间
    private static final String KEY_LAST_GET_REMOTE_CONFIG_TIME = "PREF_KEY_NAME_LAST_GET_REMOTE_CONFIG_TIME";

    // 生成的[0,100)随机数，用于灰度
    private static final String KEY_RANDOM_VALUE = "PREF_KEY_NAME_RANDOM_VALUE";

    // 新版本apk的url
    private static final String KEY_NEW_APK_URL = "PREF_KEY_NAME_NEW_APK_URL";

    // 新版本的更新内容
    private static final String KEY_WHAT_IS_NEW = "PREF_KEY_NAME_WHAT_IS_NEW";



    /**
     * Built during class initialization from the application context, so that context must be
     * ready before this class is first used; downloadApk and both listeners share it.
     */
    static final String NOTIFICATION_CHANNEL_ID = IRGApplication.getContext().getPackageName() + ".framework_app_upgrade";

    // 双重检查锁定的单例
    private static volatile IRGAppUpgradeMonitor instance = null;

    /**
     * Written only by ApkDownloadTask and read by UpgradeProgressListener; a single field holds
     * one download stream at a time.
     */
    RandomAccessFile downloadFileStream = null;

    /**
     * Copy-on-write, so listeners can be added or removed from other threads while the main thread
     * iterates without a ConcurrentModificationException.
     */
    List<AppUpgradeListener> listeners = new CopyOnWriteArrayList<>();


    /**
     * Bound to the main looper, so listener callbacks posted from the fetch thread run on the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private IRGAppUpgradeMonitor() {

    }

    /**
     * Deletes the file instead of installing it when the archive does not match; otherwise it
     * opens the system installer in a new task.
     */
    final void installApk(File apkFile) {
        if (!matchesInstalledPackage(apkFile)) {
            IRGLog.e(TAG, "apk package or signature does not match the installed app");
            if (apkFile.exists() && !apkFile.delete()) {
                IRGLog.e(TAG, "failed to delete apk file");
            }
            return;
        }
        Intent apkInstallIntent = new Intent(Intent.ACTION_VIEW);
        apkInstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= 24) {
            apkInstallIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            fileUri = FileProvider.getUriForFile(IRGApplication.getContext(),
                    IRGApplication.getContext().getPackageName() + ".appUpgradeProvider", apkFile);
        } else {
            fileUri = Uri.fromFile(apkFile);
        }
        apkInstallIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        IRGApplication.getContext().startActivity(apkInstallIntent);
    }

    /**
     * True only when the archive parses, its package name equals this app's, and its set of
     * signatures equals the installed app's set; order and duplicates do not matter, and missing
     * or empty arrays or any exception give false.
     */
    private static boolean matchesInstalledPackage(File apkFile) {
        Context context = IRGApplication.getContext();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (null == archiveInfo || null == installedInfo
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            Signature[] archiveSignatures = archiveInfo.signatures;
            Signature[] installedSignatures = installedInfo.signatures;
            if (null == archiveSignatures || null == installedSignatures
                    || archiveSignatures.length == 0 || installedSignatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archiveSignatures)).equals(new HashSet<>(Arrays.asList(installedSignatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取APP升级监听器对象的单例引用
     * @return instance
     */
    public static IRGAppUpgradeMonitor getInstance() {
        // Double-checked locking: the volatile field lets the unlocked path see a fully built
        // instance, and the locked recheck stops two threads from creating two.
        if (null == IRGAppUpgradeMonitor.instance) {
            synchronized(IRGAppUpgradeMonitor.class) {
                if (null == IRGAppUpgradeMonitor.instance) {
                    IRGAppUpgradeMonitor.instance = new IRGAppUpgradeMonitor();
                }
            }
        }

        return IRGAppUpgradeMonitor.instance;
    }

    /**
     * 定时检测是否有软件升级等消息
     * @param configUrl 升级配置中的渠道名
     */
    public void checkUpgradeInfo(String configUrl){

        // The argument is passed to UpgradeConfigChecker as the channel key in the config map; a
        // null or empty value skips the check.
        if (TextUtils.isEmpty(configUrl))
        {
            return;
        }

        // app升级开关
        boolean upgradeSwitch = IRGConfig.getBoolean("libCommons", "AppUpgrade","UpgradeSwitch") ;
        if (!upgradeSwitch)
        {
            IRGLog.i(TAG, "upgrade switch closed");
            return;
        }

        IRGPreferenceHelper irgPreferenceHelper = IRGPreferenceHelper.create(IRGApplication.getContext(), PREFS_NAME);


        // 最后一次获取配置文件时的版本
        int lastUpgradeConfigVersionCode = irgPreferenceHelper.getInt(KEY_LAST_UPGRADE_CONFIG_VERSION_CODE, 0);

        // Once the running version reaches the last config version, that version's cached flags
        // are cleared so prompts stop after upgrading; with the default 0 this clears the keys
        // suffixed 0.
        if (IRGVersionControlUtils.getAppVersionCode() >=lastUpgradeConfigVersionCode){

            // 更新强制升级标识和软件升级提示标识
            irgPreferenceHelper.putBoolean(KEY_IS_FORCE_UPGRADE+lastUpgradeConfigVersionCode,false);
            irgPreferenceHelper.putBoolean(KEY_SHOULD_UPGRADE+lastUpgradeConfigVersionCode,false);
        }


        // 上次获取配置文件的时间
        long lastGetRemoteConfigTime = irgPreferenceHelper.getLong(KEY_LAST_GET_REMOTE_CONFIG_TIME, 0);


        // 拉取远程配置的间隔为6小时
        if (System.currentTimeMillis() - lastGetRemoteConfigTime < 6 * 60 * 60 * 1000L){

            // 未到拉取远程配置的时间
            IRGLog.i(TAG, "not reach get_map_interval_hour");

            // 获取升级信息标识：当前版本是否终止升级，强制升级
            boolean forceUpgrade = irgPreferenceHelper.getBoolean(KEY_IS_FORCE_UPGRADE + lastUpgradeConfigVersionCode,false);

            if (forceUpgrade){

                IRGLog.i(TAG, "force upgrade");

                // 通知监听器强制升级
                handler.post(new ForceUpgradeNotifier(this));
            }else if (irgPreferenceHelper.getBoolean(KEY_SHOULD_UPGRADE + lastUpgradeConfigVersionCode,false)){

                IRGLog.i(TAG, "upgrade");

                // 通知监听器提示升级
                handler.post(new UpgradeAvailableNotifier(this));
            }
        }else{


            // 更新拉取远程配置的时间
            irgPreferenceHelper.putLong(KEY_LAST_GET_REMOTE_CONFIG_TIME, System.currentTimeMillis());

            // 开始拉取远程配置文件
            new Thread(new UpgradeConfigChecker(this,configUrl, irgPreferenceHelper)).start();
        }


    }


    /**
     * 下载最新的 apk
     *
     */
    public void downloadApk(@DrawableRes int notificationIcon,String notificationTitle,
                            @DrawableRes int failureIcon,String failureNotificationTitle,
                            @DrawableRes int notificationFailureIcon,String notificationFailureTitle)
    {
        IRGPreferenceHelper irgPreferenceHelper = IRGPreferenceHelper.create(IRGApplication.getContext(), PREFS_NAME);

        // Empty until a config has offered a version newer than the installed one.
        final String url = irgPreferenceHelper.getString(KEY_NEW_APK_URL,"");
        IRGLog.i(TAG, "url = " + url);
        File folderFile = IRGApplication.getContext().getExternalFilesDir("FrameworkDownload");
        if (null == folderFile)
        {
            IRGLog.e(TAG, "folderFile is null");
            return;
        }

        String folderPath = folderFile.getPath();
        // The name is fixed per package, so the reuse check below finds the file left by an
        // earlier download.
        File apkFile = new File(folderPath + File.separator + IRGApplication.getContext().getPackageName() + ".apk");

        boolean isApkExist = false;
        if (apkFile.exists())
        {
            PackageManager packageManager = IRGApplication.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_ACTIVITIES);
            int versionCode = 0;
            if (null != packageInfo){
                versionCode = packageInfo.versionCode;
            }
            // Example: installed 40, config 42 and file 42 installs directly, while a file at 41
            // is downloaded again. An unreadable archive counts as version 0.
            isApkExist = versionCode >= IRGVersionControlUtils.getAppVersionCode() && versionCode >= irgPreferenceHelper.getInt(KEY_LAST_UPGRADE_CONFIG_VERSION_CODE, 0);
        }

        if (isApkExist)
        {
            installApk(apkFile);
        }
        else
        {
            IRGLog.i(TAG, "downloadApk");

            NotificationManager notificationManager = (NotificationManager) IRGApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager)
            {
                // Channels are required from Android O; creating one with an existing id is
                // allowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(notificationChannel);
                }

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(IRGApplication.getContext(), NOTIFICATION_CHANNEL_ID);
                notificationBuilder.setSmallIcon(notificationIcon);
                // Starts at 0 of 100. UpgradeProgressListener posts updates under the same id and
                // channel.
                notificationBuilder.setContentTitle(notificationTitle).setProgress(100, 0, false);
                notificationBuilder.setOnlyAlertOnce(true);
                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            }

            // Progress updates show notificationIcon and notificationTitle, as the 0% one above. The
            // failure notification shows failureIcon and failureNotificationTitle.
            new Thread(new ApkDownloadTask(this,url,apkFile,notificationIcon,notificationTitle,failureIcon,failureNotificationTitle)).start();
        }
    }

    /**
     * 获取需要升级到的新版本的VersionCode
     */
    public int getUpgradeNewVersionCode()
    {
        IRGPreferenceHelper irgPreferenceHelper = IRGPreferenceHelper.create(IRGApplication.getContext(), PREFS_NAME);

        // Stored by UpgradeConfigChecker on every parsed config, even when it is not newer than
        // the installed version; 0 before any fetch.
        return irgPreferenceHelper.getInt(KEY_LAST_UPGRADE_CONFIG_VERSION_CODE, 0);
    }

    public String getWhatsNew(){
        IRGPreferenceHelper irgPreferenceHelper = IRGPreferenceHelper.create(IRGApplication.getContext(), PREFS_NAME);

        // Numbered lines from the config's WhatIsNew list, such as "1. ...\n2. ...\n"; empty until
        // a config with a non-empty list has been processed.
        return irgPreferenceHelper.getString(KEY_WHAT_IS_NEW,"");
    }



    /**
     * 注销升级监听器
     * @param listener the listener to remove.
     */
    public void removeAppUpgradeListener(AppUpgradeListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * 添加升级监听器
     * @param listener the listener to add.
     */
    public void setAppUpgradeListener(AppUpgradeListener listener) {
        // Adds rather than replaces; a listener registered twice is called twice per event, and
        // one remove call drops only one copy.
        this.listeners.add(listener);
    }

    /**
     * A listener to listen to app  upgrade event
     * */
    public interface AppUpgradeListener {
        /**
         * forceUpgrade is true when the running version is listed as forced and false for an
         * optional upgrade; it is always called on the main thread.
         */
        void upgrade(boolean forceUpgrade);
    }


}
