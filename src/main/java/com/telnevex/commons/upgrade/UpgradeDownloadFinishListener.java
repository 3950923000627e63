/*
 * Handles the end of the APK download. On failure it replaces the progress notification with one
 * using the task's failure icon and title. On completion it logs a bucketed download duration with
 * the network type, removes the notification and passes the file to installApk.
 */
package com.telnevex.commons.upgrade;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welvanor.common.analytics.IRGAnalytics;
import com.telnevex.app.framework.IRGApplication;
import com.welvanor.common.connection.IRGHttpConnection;
import com.welvanor.common.utils.IRGError;
import com.welvanor.common.utils.IRGNetUtils;

class UpgradeDownloadFinishListener implements IRGHttpConnection.OnConnectionFinishedListener {

    final ApkDownloadTask task;
    final long startTime;

    UpgradeDownloadFinishListener(ApkDownloadTask apkDownloadTask,long time) {
        this.task = apkDownloadTask;
        this.startTime = time;
    }

    @Override
    public void onConnectionFailed(IRGHttpConnection connection, IRGError error) {
        // 通知更新通知栏
        NotificationManager notificationManager = (NotificationManager) IRGApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            // Built without a channel id; on O and later the channel is created and set below,
            // because notifications there need one.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(IRGApplication.getContext());
            notificationBuilder.setSmallIcon(task.failureIcon);
            notificationBuilder.setContentTitle(task.failureTitle);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(IRGAppUpgradeMonitor.NOTIFICATION_CHANNEL_ID, IRGAppUpgradeMonitor.NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                notificationBuilder.setChannelId(IRGAppUpgradeMonitor.NOTIFICATION_CHANNEL_ID);
            }
            // Uses the same id as the progress notification, so this one takes its place.
            notificationManager.notify(112440, notificationBuilder.build());
        }
    }

    @Override
    public void onConnectionFinished(IRGHttpConnection connection) {

        // 下载时间
        long downloadTime = System.currentTimeMillis() - startTime;
        if (downloadTime > 0) {
            downloadTime /= 1000;

            String networkStatue = IRGNetUtils.getNetWorkTypeName(IRGApplication.getContext());
            if (downloadTime <= 15) {
                IRGAnalytics.logEvent("Download_Duration",
                        "Network_Status", networkStatue,
                        "Duration", "0-15s");
            } else if (downloadTime <= 30) {
                IRGAnalytics.logEvent("Download_Duration",
                        "Network_Status", networkStatue,
                        "Duration", "16-30s");
            } else if (downloadTime <= 45) {
                IRGAnalytics.logEvent("Download_Duration",
                        "Network_Status", networkStatue,
                        "Duration", "31-45s");
            } else if (downloadTime <= 60) {
                IRGAnalytics.logEvent("Download_Duration",
                        "Network_Status", networkStatue,
                        "Duration", "45-60s");
            } else {
                IRGAnalytics.logEvent("Download_Duration",
                        "Network_Status", networkStatue,
                        "Duration", "Others");
            }
        }

        NotificationManager notificationManager = (NotificationManager) IRGApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            // Removes the progress notification before the installer opens.
            notificationManager.cancel(112440);
        }

        // installApk still checks the package name and signatures, and deletes a file that does
        // not match.
        task.monitor.installApk(task.apkFile);
    }

}
