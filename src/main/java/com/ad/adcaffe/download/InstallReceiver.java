/*
 * Receiver made for one enqueued download. On the completion broadcast for its id, it opens the
 * package installer for the saved file if the download succeeded, then removes the URL from
 * DownloadAppManager.downloadIds and unregisters itself.
 */
package com.ad.adcaffe.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class InstallReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallReceiver";
    private final long downloadId;
    private final String downloadUrl;

    public InstallReceiver(long downloadId, String url) {
        this.downloadId = downloadId;
        this.downloadUrl = url;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("DownloadTest","onReceive:");
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Completions of other downloads return here before unregistering, so this receiver
            // keeps waiting for its own id.
            if (id != downloadId) {
                return;
            }
            // The installer opens only on STATUS_SUCCESSFUL; a failed download still has its map
            // entry removed below, so the same URL can be retried.
            if (DownloadAppManager.queryStatus(context, id) == DownloadManager.STATUS_SUCCESSFUL) {
                Log.d("DownloadTest","installApk:");
                installApk(context, DownloadAppManager.queryLocalPath(context, id));
            }
            if (id == downloadId && DownloadAppManager.downloadIds.containsValue(downloadId)) {
                // Removal is keyed by the URL this receiver was created with.
                DownloadAppManager.downloadIds.remove(downloadUrl);
            }
        }
        context.getApplicationContext().unregisterReceiver(this);
    }



    /**
     * Does nothing when the file does not exist. Exceptions are logged and swallowed: a null path
     * from queryLocalPath makes new File throw, and getUriForFile throws when no provider matches
     * the authority.
     */
    public static void installApk(Context context, String path) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri;

            File targetApkFile = new File(path);
            if (targetApkFile.exists()) {
                // From Android N on, file:// URIs cannot be shared; go through the FileProvider
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the app's package name plus ".updateFileProvider", and a
                    // FileProvider with that authority must be declared for this call to succeed.
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", targetApkFile);
                } else {
                    uri = Uri.fromFile(targetApkFile);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "安装失败");
            e.printStackTrace();
        }
    }
}
