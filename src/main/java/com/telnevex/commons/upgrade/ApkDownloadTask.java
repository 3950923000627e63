/*
 * Downloads the new APK on a worker thread. It opens the shared write stream on the monitor, then
 * attaches a progress listener that writes each chunk and updates the notification, and a finish
 * listener that reports the duration and starts the install. It then runs the request
 * synchronously and closes the stream at the end.
 */
package com.telnevex.commons.upgrade;

import com.welvanor.common.connection.IRGHttpConnection;
import com.welvanor.common.utils.IRGLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class ApkDownloadTask implements Runnable {
    final IRGAppUpgradeMonitor monitor;
    final String downloadUrl;
    final File apkFile;
    final int notificationIcon;
    final String notificationTitle;
    final int failureIcon;
    final String failureTitle;

    ApkDownloadTask(IRGAppUpgradeMonitor monitor, String downloadUrl, File apkFile,int notificationIcon,String notificationTitle,
                    int failureIcon,String failureTitle) {
        this.monitor = monitor;
        this.downloadUrl = downloadUrl;
        this.apkFile = apkFile;
        this.notificationIcon = notificationIcon;
        this.notificationTitle = notificationTitle;
        this.failureIcon = failureIcon;
        this.failureTitle = failureTitle;
    }

    @Override
    public void run() {
        try {
            IRGHttpConnection irgHttpConnection = new IRGHttpConnection(downloadUrl);

            // 进度和数据
            irgHttpConnection.setDownloadFile(apkFile);
            // The stream must exist before startSync, because UpgradeProgressListener writes every
            // received chunk through monitor.downloadFileStream.
            monitor.downloadFileStream = new RandomAccessFile(apkFile,"rw");

            irgHttpConnection.setDataReceivedListener(new UpgradeProgressListener(ApkDownloadTask.this));

            // Taken just before the request, so the finish listener measures the whole download.
            final long startTime = System.currentTimeMillis();
            irgHttpConnection.setConnectionFinishedListener(new UpgradeDownloadFinishListener(ApkDownloadTask.this,startTime));

            irgHttpConnection.startSync();
            IRGLog.i("IRGAppUpgradeMonitor", "irgHttpConnection.isSucceeded() = " + irgHttpConnection.isSucceeded());

        }catch (Exception exception){
            IRGLog.i("IRGAppUpgradeMonitor", "e = " + exception.getMessage());
            exception.printStackTrace();
        }finally {
            // Runs on success, failure or exception, so the file handle is released and the
            // monitor no longer holds a closed stream.
            if (null != monitor.downloadFileStream){
                try {
                    monitor.downloadFileStream.close();
                    monitor.downloadFileStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
    }
}
