package com.welvanor.common.FileConnection;

import android.text.TextUtils;

import com.welvanor.common.Task.IRGTask;
import com.welvanor.common.Task.IRGTaskExecutor;
import com.welvanor.common.utils.IRGError;

/**
 * 图片下载器
 * @see IRGTask,IRGURLConnection
 */
public class IRGURLConnection extends IRGTask {

    private ImageURLConnectionListener connectionListener;
    private ImageConnectionProgressListener progressListener;


    protected IRGURLConnection(IRGTaskExecutor executor) {
        super(executor);
    }

    /**
     * create a connection with the specified url
     * @param url image url
     */
    public IRGURLConnection(String url) {
        super(new IRGURLCoreConn(url));
    }

    public void cancel() {
        super.cancel();
        // Clearing the listeners after super.cancel() means an outcome that is already being
        // delivered no longer reaches the caller.
        connectionListener = null;
        progressListener = null;
    }

    protected void executeFailed(IRGError error) {
        super.executeFailed(error);
        if (connectionListener != null) {
            connectionListener.onConnectionFailed(error);
        }
    }

    protected void executeProgress(float progress) {
        // The base call runs first. Progress never changes the status, so this only forwards it.
        super.executeProgress(progress);
        if (progressListener != null) {
            progressListener.onConnectionProgressChanged(progress);
        }
    }

    protected void executeSuccess() {
        // The base call sets SUCCESS, notifies the operation listener and releases the task before
        // the image listener gets the body.
        super.executeSuccess();
        if (connectionListener != null) {
            // This assumes the executor is an IRGURLCoreConn. The body is read from the connection
            // the executor shares, so every task on that executor gets the same bytes.
            connectionListener.onConnectionSuccess(((IRGURLCoreConn)executor).conn.getBody());
        }
    }

    /**
     * Two downloads of the same url are one request: the dispatcher merges them.
     */
    @Override
    public boolean isEqualToTask(IRGTask that) {
        return that instanceof IRGURLConnection
                && TextUtils.equals(((IRGURLCoreConn) executor).url, ((IRGURLCoreConn) ((IRGURLConnection) that).executor).url);
    }

    /**
     * set progress listener
     * @param progressListener
     */
    public void setProgressListener(ImageConnectionProgressListener progressListener) {
        this.progressListener = progressListener;
    }



    /**
     * set connection listener,called when connection success or connection failed
     * @param connectionListener
     */
    public void setURLConnectionListener(ImageURLConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    /**
     * Progress listener
     *
     */
    public interface ImageConnectionProgressListener {

        /**
         * Called when the download progress changes.
         * @param progress
         */
        void onConnectionProgressChanged(float progress);

    }

    /**
     * Connection listener
     *
     */
    public interface ImageURLConnectionListener {
        /**
         * Called when connection success
         */
        void onConnectionSuccess(byte[] data);

        /**
         * Called when connection failed.
         * @param error
         */
        void onConnectionFailed(IRGError error);
    }
}
