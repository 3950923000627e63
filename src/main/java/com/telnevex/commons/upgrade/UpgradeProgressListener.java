/*
 * Receives each chunk of the APK download, writes it to the monitor's open file stream and
 * refreshes the progress notification with the share received.
 */
package com.telnevex.commons.upgrade;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telnevex.app.framework.IRGApplication;
import com.welvanor.common.connection.IRGHttpConnection;
import com.welvanor.common.utils.IRGLog;

class UpgradeProgressListener implements IRGHttpConnection.OnDataReceivedListener {

    final ApkDownloadTask task;

    UpgradeProgressListener(ApkDownloadTask apkDownloadTask) {
        this.task = apkDownloadTask;
    }

    @Override
    public void onDataReceived(IRGHttpConnection connection, byte[] bytes, long totalReceived, long contentLength) {
        // Multiplies in long before the cast: 2,500,000 of 10,000,000 bytes gives 25. Without a
        // Content-Length (contentLength 0) the share is unknown and shows as 0.
        int percent = contentLength > 0 ? (int) (totalReceived * 100 / contentLength) : 0;
        IRGLog.i("IRGAppUpgradeMonitor", "progress = " + percent);

        // 保存文件
        try {
            // Chunks are written in arrival order from the stream's position, which starts at 0. A
            // write error is only printed, and the notification still updates.
            task.monitor.downloadFileStream.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NotificationManager notificationManager = (NotificationManager) IRGApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            // The channel and notification id match the initial notification from downloadApk, so
            // each call replaces it rather than adding another.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(IRGApplication.getContext(), IRGAppUpgradeMonitor.NOTIFICATION_CHANNEL_ID);
            notificationBuilder.setSmallIcon(task.notificationIcon);
            notificationBuilder.setContentTitle(task.notificationTitle).setContentText(percent + "%").setProgress(100, percent, false);
            // Keeps the many updates from sounding or vibrating again after the first.
            notificationBuilder.setOnlyAlertOnce(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // Creating the channel again with the same id is allowed, and it ensures the
                // channel exists before the post.
                NotificationChannel notificationChannel = new NotificationChannel(IRGAppUpgradeMonitor.NOTIFICATION_CHANNEL_ID,IRGAppUpgradeMonitor.NOTIFICATION_CHANNEL_ID,NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(112440, notificationBuilder.build());
        }
    }
}
