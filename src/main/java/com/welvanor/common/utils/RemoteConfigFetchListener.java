/*
 * Completes one fetch started by IRGRemoteConfigUpdater.fetchRemoteConfig; every outcome ends in
 * exactly one handleFetchResult call, which schedules the next update. Failures report (false,
 * false) and a 304 reports success with no new data. Other successful responses replace the local
 * file with the downloaded temp file and store the response's Last-Modified and Etag for the next
 * conditional request.
 */
package com.welvanor.common.utils;

import com.welvanor.common.connection.IRGHttpConnection;

import java.io.File;

class RemoteConfigFetchListener implements IRGHttpConnection.OnConnectionFinishedListener {

    final IRGRemoteConfigUpdater updater;
    final File tempFile;

    RemoteConfigFetchListener(IRGRemoteConfigUpdater updater, File tempFile) {
        this.updater = updater;
        this.tempFile = tempFile;
    }

    @Override
    public void onConnectionFailed(IRGHttpConnection connection, IRGError error) {
        IRGLog.d(updater.getClass().getSimpleName(), "fetch remoteconfig failed");
        updater.handleFetchResult(false, false);
    }

    @Override
    public void onConnectionFinished(IRGHttpConnection connection) {
        // A finished but unsuccessful connection is treated like a failure and the local file is
        // left alone.
        if (!connection.isSucceeded()) {
            IRGLog.d(updater.getClass().getSimpleName(), "fetch remoteconfig failed");
            updater.handleFetchResult(false, false);
            return;
        }
        IRGLog.d(updater.getClass().getSimpleName(), "fetch remoteconfig success");
        // 304 answers the If-Modified-Since / If-None-Match headers: the current file stays and
        // the temp file is not moved.
        if (connection.getResponseCode() == 304) {
            IRGLog.d(updater.getClass().getSimpleName(), "RemoteConfig not modify");
            updater.handleFetchResult(true, false);
        } else {
            {
                IRGLog.d(updater.getClass().getSimpleName(), "RemoteConfig modified");
                File file = new File(updater.localFilePath);
                // The old file and its validators go first, so if the rename then fails no stored
                // validator vouches for missing content and the next fetch is unconditional.
                if (file.exists()) {
                    updater.lastModifyInfo.reset(updater.getPreferenceHelper(updater.configName));
                    file.delete();
                }
                // On a failed rename the local file may now be absent; it is reported as a
                // failure.
                if (!tempFile.renameTo(file)) {
                    IRGLog.i(updater.getClass().getSimpleName(), "fetch(), rename temp to plist file name failed");
                    updater.handleFetchResult(false, false);
                    return;
                }
            }

            // Recording the URL and path lets fetchRemoteConfig reuse these validators only for
            // the same source and target.
            updater.lastModifyInfo.remoteUrl = updater.remoteUrl;
            updater.lastModifyInfo.localFilePath = updater.localFilePath;
            updater.lastModifyInfo.lastModified = connection.getFlatHeaderFields().get("Last-Modified");
            updater.lastModifyInfo.eTag = connection.getFlatHeaderFields().get("Etag");

            updater.lastModifyInfo.save(updater.getPreferenceHelper(updater.configName));

            IRGLog.d(updater.getClass().getSimpleName(), "RemoteConfig modified Last-Modified: "+updater.lastModifyInfo.lastModified + " ETag: "+ updater.lastModifyInfo.eTag);
            updater.handleFetchResult(true, true);
        }
    }
}
