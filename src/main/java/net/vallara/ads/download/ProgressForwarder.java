/*
 * Turns byte counts reported by HttpRequest2 into a 0-to-1 progress value for
 * UrlDownloadTask.updateProgress.
 */
package net.vallara.ads.download;

import net.vallara.ads.http.HttpRequest2;

class ProgressForwarder implements HttpRequest2.DataListener {
    final UrlDownloadTask task;

    ProgressForwarder(UrlDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onData(HttpRequest2 request, byte[] data, long loaded, long total) {
        float progress;

        // Example: 512 of 2048 bytes gives 0.25. An unknown total (0 or less) gives 0, and loaded
        // past total is clamped to 1.
        if (total <= 0) {
            progress = 0.0f;
        } else if (loaded >= total) {
            progress = 1.0f;
        } else {
            progress = (float)loaded / total;
        }
        task.updateProgress(progress);
    }
}
