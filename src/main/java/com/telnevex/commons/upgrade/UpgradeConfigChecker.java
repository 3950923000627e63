/*
 * Fetches the remote plist config on a worker thread and turns the entry for one channel into
 * stored preferences and listener calls. It stores the config's version, and for a newer version
 * also its APK URL, release notes and a random roll kept per version. It stops if the SDK is too
 * low or the roll falls outside the rollout share. If the running version is listed as forced it
 * posts ForceUpgradeDispatcher and saves the force flag; otherwise it posts
 * UpgradeAvailableDispatcher and saves the optional flag, which checkUpgradeInfo replays until the
 * next fetch.
 */
package com.telnevex.commons.upgrade;

import android.os.Build;

import com.telnevex.app.utils.IRGVersionControlUtils;
import com.welvanor.common.connection.IRGHttpConnection;
import com.welvanor.common.preference.IRGPreferenceHelper;
import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.utils.IRGLog;
import com.welvanor.common.utils.IRGPlistParser;

import net.vallara.ads.common.utils.ConfigUtils;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.Random;

class UpgradeConfigChecker implements Runnable {

    final IRGAppUpgradeMonitor monitor;
    final String channel;
    final IRGPreferenceHelper prefs;

    UpgradeConfigChecker(IRGAppUpgradeMonitor upgradeMonitor, String upgradeChannel, IRGPreferenceHelper irgPreferenceHelper) {
        monitor = upgradeMonitor;
        channel = upgradeChannel;
        prefs = irgPreferenceHelper;
    }

    @Override
    public void run() {
        // The config address comes from local IRGConfig; channel only selects the entry under
        // Upgrade/Channel.
        final String mapUrl = IRGConfig.getString("libCommons", "AppUpgrade","UpgradeConfig") ;
        IRGLog.i("IRGAppUpgradeMonitor", "mapUrl = " + mapUrl);
        IRGHttpConnection irgHttpConnection = new IRGHttpConnection(mapUrl);

        irgHttpConnection.startSync();

        String log = "connect failed";
        // Success needs both a completed connection and HTTP 200; anything else logs "connect
        // failed".
        if (irgHttpConnection.isSucceeded() && irgHttpConnection.getResponseCode() == 200) {
            Map map = null;
            if (irgHttpConnection.getBody() != null) {
                map = IRGPlistParser.parse(new ByteArrayInputStream(irgHttpConnection.getBody()), IRGPlistParser.isPAEncrypted(mapUrl));
            }
            if (map != null) {
                try {

                    // 配置中的新版本号
                    int newVersionCode = ConfigUtils.optInt(map, 0, "Upgrade", "Channel", channel, "NewVersionCode");

                    // Stored before the comparison, so checkUpgradeInfo builds its flag keys from
                    // this version and clears them once the app reaches it; a missing value stores
                    // 0.
                    prefs.putInt("PREF_KEY_NAME_LAST_UPGRADE_CONFIG_VERSION_CODE", newVersionCode);

                    if (IRGVersionControlUtils.getAppVersionCode()>= newVersionCode){

                        // 没有新版本信息
                        IRGLog.i("IRGAppUpgradeMonitor", "BuildConfig.VERSION_CODE >= newVersionCode");
                        return;
                    }

                    // 有新的版本
                    String newApkUrl = ConfigUtils.optString(map, "", "Upgrade", "Channel", channel, "UpgradeUrl");
                    prefs.putString("PREF_KEY_NAME_NEW_APK_URL", newApkUrl);
                    IRGLog.i("IRGAppUpgradeMonitor", "newApkUrl = " + newApkUrl);


                    // 升级所需的最低SDK版本
                    int minSDK = ConfigUtils.optInt(map, 0, "Upgrade", "Channel", channel, "minSDK");
                    // A missing minSDK reads as 0, which every device passes.
                    if (Build.VERSION.SDK_INT < minSDK)
                    {
                        IRGLog.i("IRGAppUpgradeMonitor", "Build.VERSION.SDK_INT < minSDK");
                        return;
                    }

                    // What is New

                    List whatIsNewList = ConfigUtils.optList(map, "Upgrade", "Channel", channel, "WhatIsNew");
                    StringBuilder whatIsNewBuilder = new StringBuilder();

                    // Earlier notes are kept when the list is missing or empty. A non-string item
                    // throws, and the catch below ends the run before any flag is saved.
                    if (null != whatIsNewList && !whatIsNewList.isEmpty())
                    {
                        for (int i = 0; i < whatIsNewList.size(); i++)
                        {
                            whatIsNewBuilder.append(i+1);
                            whatIsNewBuilder.append(". ");
                            whatIsNewBuilder.append((String) whatIsNewList.get(i));
                            whatIsNewBuilder.append("\n");
                        }

                        prefs.putString("PREF_KEY_NAME_WHAT_IS_NEW", whatIsNewBuilder.toString());
                    }


                    // 升级灰度
                    int portion = ConfigUtils.optInt(map, 0, "Upgrade", "Channel", channel, "Proportion");

                    int randomValue = -1;
                    // 当前版本是否已生成随机数，避免每次请求都会重新生成
                    if (!prefs.contains("PREF_KEY_NAME_RANDOM_VALUE"+newVersionCode)){

                        // [0,100)之间
                        randomValue = new Random().nextInt(100);
                        prefs.putInt("PREF_KEY_NAME_RANDOM_VALUE"+newVersionCode,randomValue);
                    }else {
                        randomValue = prefs.getInt("PREF_KEY_NAME_RANDOM_VALUE"+newVersionCode,-1);
                    }

                    if (randomValue >= portion)
                    {
                        IRGLog.i("IRGAppUpgradeMonitor", "portion > proportion");
                        return;
                    }

                    // 终止升级，强制升级
                    List forceUpgradeVersionList = ConfigUtils.optList(map, "Upgrade", "Channel", channel, "ForceUpgradeVersion");
                    if (null != forceUpgradeVersionList && !forceUpgradeVersionList.isEmpty())
                    {
                        // Unchecked cast; items must be integers, or the loop throws and the catch
                        // ends the run.
                        for (int forceUpgradeVersion : (List<Integer>) forceUpgradeVersionList )
                        {
                            if (IRGVersionControlUtils.getAppVersionCode() == forceUpgradeVersion)
                            {
                                monitor.handler.post(new ForceUpgradeDispatcher(this));

                                // 标识用户登录的版本号和强制升级标识
                                prefs.putBoolean("PREF_KEY_NAME_IS_FORCE_UPGRADE"+newVersionCode,true);
                                return;
                            }
                        }
                    }

                    // 发送软件升级提示通知
                    monitor.handler.post(new UpgradeAvailableDispatcher(this));

                    IRGLog.i("IRGAppUpgradeMonitor", "listener.upgrade(false)");

                    // Reached only when this version is not forced, so a run sets at most one of
                    // the two flags.
                    prefs.putBoolean("PREF_KEY_NAME_SHOULD_UPGRADE"+newVersionCode,true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Every parsed map ends here, whether or not it led to an upgrade, so the log
                // below is skipped.
                return;
            } else {
                log = "configMap == null";
            }
        }

        IRGLog.i("IRGAppUpgradeMonitor", log);
    }
}
