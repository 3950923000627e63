/*
 * Enqueues APK downloads with the system DownloadManager and tracks them by URL in the static
 * downloadIds map, which InstallReceiver also reads and clears. startDownload normalizes the URL
 * and skips it while a download for the same URL is running. It saves to a fixed file name in the
 * public Download directory and registers one InstallReceiver per download id. queryStatus and
 * queryLocalPath read a single download's row, for the running check here and for
 * InstallReceiver's install step.
 */
package com.ad.adcaffe.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.common.AdLog;

public class DownloadAppManager {
    /**
     * Maps a normalized URL to its DownloadManager id; put after enqueue, removed by
     * InstallReceiver when that download completes.
     */
    final static Map<String, Long> downloadIds = new HashMap<>();
    private static final String TAG = "DownloadAppManager";


    /**
     * Returns the download's STATUS_* value, or -1 when DownloadManager has no row for the id; the
     * cursor is closed on both paths.
     */
    static int queryStatus(Context context, long id) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            cursor.close();
            AdLog.info("DOWNLOAD_STATUS", String.valueOf(status));
            return status;
        }
        cursor.close();
        AdLog.info("AUTOMATION_DOWNLOAD", "DEFAULT");
        return -1;
    }

    /**
     * Where the download was saved: the download manager picks another name when the file is
     * already there.
     */
    static String queryLocalPath(Context context, long id) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        // Null when no row exists for the id; otherwise the file path from the local URI column.
        String path = cursor.moveToFirst() ? Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath() : null;
        cursor.close();
        return path;
    }

    /**
     * Registered on the application context so it outlives the caller's context; each receiver
     * acts only on its own id.
     */
    private static void registerCompletionReceiver(Context context, long id, String url) {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.getApplicationContext().registerReceiver(new InstallReceiver(id, url), intentFilter);
    }

    public static void startDownload(final Context context, String url, String description, String applicationName) {
        if (!isSupported()) {
            return;
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        url = url.trim();
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        if (!shouldStartDownload(context, url)) {
            return;
        }
        DownloadManager.Request request;
        try {
            // The Request constructor rejects URIs that are not http or https; nothing is then
            // enqueued or registered.
            request = new DownloadManager.Request(Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        request.setTitle(applicationName);
        request.setDescription(description);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // Every download targets the same name, so DownloadManager may save under another name;
        // InstallReceiver therefore reads the real path through queryLocalPath.
        request.setDestinationInExternalPublicDir(DownloadConstants.dirName, DownloadConstants.fileName);
        DownloadManager downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloadManager.enqueue(request);
        // The receiver is registered with the id returned by enqueue, and the id is stored under
        // the URL for shouldStartDownload.
        registerCompletionReceiver(context, id, url);
        downloadIds.put(url, id);
        Toast.makeText(context, "正在为您下载" + applicationName, Toast.LENGTH_LONG).show();
    }


    private static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    // A new download is skipped only while one for the same URL is still running
    private static boolean shouldStartDownload(Context context, String url) {
        if (url == null) {
            return false;
        }
        Long id = downloadIds.get(url);
        // Example: a stored download for the same URL that is pending, paused or finished is not
        // STATUS_RUNNING, so a new download starts and overwrites the map entry.
        return !downloadIds.containsKey(url) || id == null || !isRunning(context, id);
    }

    private static boolean isRunning(Context context, long id) {
        return queryStatus(context, id) == DownloadManager.STATUS_RUNNING;
    }
}
