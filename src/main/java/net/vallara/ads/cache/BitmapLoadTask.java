/*
 * Loads one bitmap for an ImageLoader and posts the outcome to a handler. run checks the memory
 * cache unless ignoreCache is set, touches the modification time of a file path, decodes through
 * the owner, stores a successful decode in BitmapCache under the owner's decodeOptions, and posts
 * a BitmapDeliverTask. The owner's cancelled flag is checked before any work and after a failed
 * decode, and BitmapDeliverTask checks it once more before calling back.
 */
package net.vallara.ads.cache;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;

import net.vallara.ads.common.AdsError;

class BitmapLoadTask implements Runnable {
    final ImageLoader owner;
    final boolean ignoreCache;
    final String path;
    /**
     * When null the path is treated as a file whose timestamp is touched before decoding; either
     * way it is passed to the owner's decodeBitmap.
     */
    final AssetManager assets; // 可以为null
    final BitmapCallback callback;
    final Handler handler;

    BitmapLoadTask(ImageLoader owner, boolean ignoreCache, String path, AssetManager assets, BitmapCallback callback, Handler handler) {
        this.owner = owner;
        this.ignoreCache = ignoreCache;
        this.path = path;
        this.assets = assets;
        this.callback = callback;
        this.handler = handler;
    }

    /**
     * Posting moves the callback onto the handler's thread instead of the thread running this
     * task.
     */
    private void deliverResult(Bitmap bitmap, AdsError err) {
        BitmapDeliverTask task = new BitmapDeliverTask(this, bitmap, err);
        this.handler.post(task);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void run() {
        if (this.owner.cancelled) {
            return;
        }

        // Code 0 travels with successful results, where BitmapDeliverTask ignores it; a failed
        // decode replaces it with code 1.
        AdsError error = new AdsError(0, "null");
        Bitmap bitmap = null;

        if (!ignoreCache) {
            // 先看缓存里面有没有
            bitmap = BitmapCache.peekCachedBitmap(this.path, this.owner.decodeOptions);
            if (bitmap != null) {
                this.deliverResult(bitmap, error);
                return;
            }
        }

        // 更新File的时间戳
        if (assets == null) {
            File file = new File(this.path);
            // Only an existing file is touched; asset paths have no File to update.
            if (file.exists()) {
                file.setLastModified(System.currentTimeMillis());
            }
        }

        // 解码
        bitmap = this.owner.decodeBitmap(assets, this.path);
        if (bitmap == null) {
            // A cancelled owner gets no error delivered; otherwise the error names the path that
            // failed to decode.
            if (this.owner.cancelled) {
                return;
            }
            error = new AdsError(1, "bitmap decode error (" + this.path + ")");
            // delivering decodeFailedError
        } else {
            BitmapCache.putCachedBitmap(this.path, bitmap, this.owner.decodeOptions);
        }

        this.deliverResult(bitmap, error);
    }
}
