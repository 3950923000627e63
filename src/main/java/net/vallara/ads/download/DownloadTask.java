/*
 * Task that runs a UrlDownloadTask group and relays its progress and outcome to two optional
 * listeners. Progress arrives through onProgress. On success the callback receives the response
 * bytes, and on failure it receives the AdsError. cancel clears both listeners, so nothing is
 * delivered after it.
 */
package net.vallara.ads.download;

import net.vallara.ads.task.Task;
import net.vallara.ads.task.TaskGroup;
import net.vallara.ads.common.AdsError;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DownloadTask extends Task {
    public interface ProgressListener {
        void onConnectionProgressChanged(float progress);
    }

    public interface ConnectionCallback {
        void onConnectionSuccess(byte[] data);
        void onFailure(AdsError error);
    }

    /**
     * Both listeners are read into locals before use, so a concurrent cancel that nulls them
     * cannot cause a NullPointerException between the check and the call.
     */
    private ProgressListener progressListener;
    private ConnectionCallback callback;

    public DownloadTask(String url) {
        super(new UrlDownloadTask(url));
    }

    protected DownloadTask(TaskGroup group) {
        super(group);
    }

    @Override
    public void cancel() {
        super.cancel();

        this.callback = null;
        this.progressListener = null;
    }

    @Override
    protected void onProgress(float progress) {
        // The base Task handles the value before the listener sees it.
        super.onProgress(progress);
        ProgressListener listener = this.progressListener;
        if (listener != null) {
            listener.onConnectionProgressChanged(progress);
        }
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setConnectionCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void fail(AdsError error) {
        // The base Task handles the failure before the callback is told.
        super.fail(error);
        ConnectionCallback cb = this.callback;
        if (cb != null) {
            cb.onFailure(error);
        }
    }

    @Override
    protected void succeed() {
        super.succeed();
        ConnectionCallback cb = this.callback;
        if (cb != null) {
            // This cast holds for both constructors used here, since FileCacheTask extends
            // UrlDownloadTask. The raw response body is passed on, or the cached file's when a
            // FileCacheTask found it and made no request.
            UrlDownloadTask g = (UrlDownloadTask) getGroup();
            byte[] data = g.request.getResponseData();
            if (data == null && g instanceof FileCacheTask) {
                data = readFile(((FileCacheTask) g).localPath);
            }
            cb.onConnectionSuccess(data);
        }
    }

    /**
     * Reads the whole file into one array sized by the file's length. Any IOException yields null,
     * and that null is then passed to onConnectionSuccess.
     */
    private static byte[] readFile(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
