/*
 * DownloadTask backed by a FileCacheTask that adds a success/failure listener carrying no data.
 * Because super is called first, DownloadTask's own callbacks fire before this listener.
 */
package net.vallara.ads.download;

import android.content.Context;
import android.text.TextUtils;

import net.vallara.ads.task.Task;
import net.vallara.ads.task.TaskGroup;
import net.vallara.ads.common.AdsError;

public class CachedDownloadTask extends DownloadTask {
    public interface Listener {
        void onSuccess();
        void onFailure(AdsError error);
    }

    public static final int ERROR_INVALID_DATA = -1000;

    /**
     * Cleared by cancel. succeed and fail copy it to a local, so a concurrent cancel cannot null
     * it between the check and the call.
     */
    private Listener listener2;

    public CachedDownloadTask(Context context, String url, String localPath) {
        super(new FileCacheTask(context, url, localPath));
    }

    protected CachedDownloadTask(TaskGroup group) {
        super(group);
    }

    @Override
    public void cancel() {
        super.cancel();
        listener2 = null;
    }

    public void setListener(Listener listener) {
        this.listener2 = listener;
    }

    @Override
    protected void fail(AdsError error) {
        super.fail(error);
        Listener listener = listener2;
        if (listener != null) {
            listener.onFailure(error);
        }
    }

    @Override
    public boolean canShareWith(Task other) {
        // Requires an exact class match, so subclasses never share. Two tasks share only when both
        // url and localPath match, and TextUtils.equals treats two nulls as equal.
        if (CachedDownloadTask.class != other.getClass()) {
            return false;
        }

        // Both groups must be FileCacheTask instances. The public constructor guarantees this; the
        // protected one relies on its caller.
        FileCacheTask self = (FileCacheTask) getGroup();
        FileCacheTask that = (FileCacheTask) other.getGroup();

        return TextUtils.equals(self.url, that.url)
                && TextUtils.equals(self.localPath, that.localPath);
    }

    @Override
    protected void succeed() {
        super.succeed();
        Listener listener = listener2;
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
