/*
 * Keeps decoded bitmaps in one process-wide LRU memory cache whose capacity and entry sizes are
 * both counted in kilobytes. The static initializer sizes the cache at 2% of the maximum heap.
 * initCache only builds the cache when none exists, so a later call with another size changes
 * nothing. Keys join the file name with the decode options that shape the bitmap, so one file
 * decoded with different options takes separate entries. BitmapLoadTask peeks before decoding and
 * puts after a successful decode; clearCache evicts every entry.
 */
package net.vallara.ads.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import android.util.LruCache;

/*
    内存里面的LRU bitmap cache，大小以KB计。
 */


public class BitmapCache {
    /**
     * Stays null until initCache gets a positive size, and each accessor returns early while it is
     * null; getCachedBitmap, putCachedBitmap and clearCache synchronize on this instance.
     */
    private static LruCache<String, Bitmap> memoryCache; // 内存中的cache

    // 用最大内存的2%构造cache
    static {
        // Dividing by 1024 first turns bytes into KB before scaling, e.g. a 256 MB heap gives
        // 268435456 / 1024 = 262144 KB, times 2 is 524288, divided by 100 is 5242 KB; a result of
        // 0 leaves the cache null.
        int memorySize = Math.round(Runtime.getRuntime().maxMemory() / 1024 * 2 / 100);
        initCache(memorySize);
    }

    // bitmapOptions可以为null
    static Bitmap getCachedBitmap(final String fileName, final BitmapFactory.Options options) {
        // 先看缓存里面有没有
        if (memoryCache == null || TextUtils.isEmpty(fileName)) {
            // The options may be null, in which case the key is the plain file name; an empty name
            // or a missing cache counts as a miss.
            return null;
        }
        // 步骤1：查询内存中的cache
        Bitmap bitmap = null;
        synchronized (memoryCache) {
            // Lookup only hits when the same options were used on put, because they are part of
            // the key.
            bitmap = memoryCache.get(buildCacheKey(fileName, options));
            if (bitmap == null) {
                return null;
            }
        }

        // 当前线程没有Looper时构造Handler会抛异常，这时不返回缓存
        try {
            // The Handler is built only as a probe and then discarded, so a hit is returned only
            // on a thread that has a Looper.
            Handler uiHandler = new Handler();
        } catch (Exception e) {
            return null;
        }

        return bitmap;
    }

    public static void clearCache() {
        if (memoryCache != null) {
            synchronized (memoryCache) {
                memoryCache.evictAll();
            }
        }
    }

    /**
     * The size is in KB, matching what BitmapLruCache.sizeOf reports per entry; zero, negative or
     * repeated calls leave the cache as it is.
     */
    public static void initCache(int cacheSize) {
        if (memoryCache == null && cacheSize > 0 ) {
            memoryCache = new BitmapLruCache(cacheSize);
        }
    }

    /**
     * A null bitmap or empty path is ignored; a put with an existing key replaces the older
     * bitmap.
     */
    static void putCachedBitmap(final String filePath, Bitmap bitmap, BitmapFactory.Options options) {
        if (bitmap == null) {
            return;
        }
        if (memoryCache == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        synchronized (memoryCache) {
            memoryCache.put(buildCacheKey(filePath, options), bitmap);
        }
    }

    /**
     * Skips the Looper probe of getCachedBitmap, so BitmapLoadTask can check the cache from a
     * thread with no Looper.
     */
    static Bitmap peekCachedBitmap(final String fileName, final BitmapFactory.Options options) {
        if (memoryCache == null || TextUtils.isEmpty(fileName)) {
            return null;
        }

        Bitmap bitmap = memoryCache.get(buildCacheKey(fileName, options));
        return bitmap;
    }

    static void removeCachedBitmap(final String fileName, final BitmapFactory.Options options) {
        if (memoryCache == null || TextUtils.isEmpty(fileName)) {
            return;
        }
        memoryCache.remove(buildCacheKey(fileName, options));
    }

    /**
     * Example: name "a.png", inPurgeable false, inDensity 0, inDither false, inSampleSize 2,
     * inInputShareable false, null config, inScaled true, screen and target density 0 gives
     * "a.png_F0F2F0T0_0"; null options give just "a.png".
     */
    private static String buildCacheKey(final String fileName, final BitmapFactory.Options options) {
        if (options == null) {
            return fileName;
        }

        StringBuilder builder = new StringBuilder(fileName)
                .append("_").append(options.inPurgeable ? "T" : "F")
                .append(options.inDensity)
                .append(options.inDither ? "T" : "F")
                .append(options.inSampleSize)
                .append(options.inInputShareable ? "T" : "F");

        // A null preferred config is written as 0; otherwise the enum ordinal stands for the
        // config.
        Bitmap.Config config = options.inPreferredConfig;
        builder.append(config == null ? 0 : config.ordinal())
                .append(options.inScaled ? "T" : "F")
                .append(options.inScreenDensity)
                .append("_").append(options.inTargetDensity);

        return builder.toString();
    }

    /**
     * LruCache whose maxSize and per-entry sizes are both in KB, so eviction compares like units.
     */
    private static class BitmapLruCache extends LruCache<String, Bitmap> {
        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        private int getBitmapSize(Bitmap bitmap) {
            // getByteCount exists from API 12; older releases estimate the size as bytes per row
            // times the height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                return bitmap.getByteCount();
            }
            // Pre HC-MR1
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // 小于1KB的都算1KB
            int byteCount = getBitmapSize(value);
            // Integer division truncates, e.g. a 100x100 ARGB_8888 bitmap is 40000 bytes, giving
            // 39 KB; a 500-byte bitmap gives 0, which is raised to 1 so every entry counts against
            // the limit.
            int kbSize = byteCount / 1024;
            if (kbSize == 0) {
                kbSize = 1;
            }
            return kbSize;
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            // Only delegates to LruCache; nothing is done with the removed bitmap here.
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    }
}
