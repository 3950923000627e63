package net.vallara.ads.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.download.CachedDownloadTask;
import net.vallara.ads.download.DownloadTask;
import net.vallara.ads.task.TaskDispatcher;

/**
 * Loads bitmaps: from the memory cache, else decoded from their file on the SDK's worker thread;
 * a remote image is first downloaded to its cache file. Results reach the callback on the thread
 * that made the loader, which needs a Looper. After cancel() nothing more is delivered and the
 * downloads stop.
 */
public class ImageLoader {
    volatile boolean cancelled;
    final BitmapFactory.Options decodeOptions;
    final List<CachedDownloadTask> downloadTasks = new CopyOnWriteArrayList<>();
    /**
     * Null to start each download at once.
     */
    final TaskDispatcher taskQueue;
    private final Context context;
    private final Handler handler = new Handler();

    public ImageLoader(Context context, BitmapFactory.Options decodeOptions, TaskDispatcher taskQueue) {
        this.context = context;
        this.decodeOptions = decodeOptions;
        this.taskQueue = taskQueue;
    }

    public void loadBitmap(String path, BitmapCallback callback) {
        ThreadManager.getInstance().getWorkerHandler().post(new BitmapLoadTask(this, false, path, null, callback, handler));
    }

    /**
     * The image of url, through its cache file at localPath (downloaded unless it is there).
     */
    public void loadBitmap(String url, String localPath, BitmapCallback callback, DownloadTask.ProgressListener listener) {
        handler.post(new LoadRequestTask(this, context, url, localPath, handler, localPath, callback, listener));
    }

    public void cancel() {
        cancelled = true;
        handler.post(new CancelAllTask(this));
    }

    /**
     * Decodes a file, or an asset when assets is given; null when it cannot be read.
     */
    Bitmap decodeBitmap(AssetManager assets, String path) {
        if (assets == null) {
            return BitmapFactory.decodeFile(path, decodeOptions);
        }
        try (InputStream stream = assets.open(path)) {
            return BitmapFactory.decodeStream(stream, null, decodeOptions);
        } catch (IOException e) {
            return null;
        }
    }
}
