/*
 * Static helpers for the loader's files: choosing and remembering the cache and files directories,
 * mapping keys and URLs to MD5-named files in the cache directory, copying, unzipping, deleting
 * and sizing files, reading streams, assets and JSON text, and saving bitmaps. The chosen cache
 * and files directory paths are kept in static fields after the first lookup and reused by later
 * calls; resetCacheDirectory clears the cache path. Most methods signal failure through null, "",
 * false or -1 instead of throwing, while the unzip helpers let IOException through.
 */
package net.vallara.ads.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类提供缓存目录和文件相关的方法
 *
 */

public class FileUtils {

    public static final String NO_SPACE_ERROR = "IM_NO_SPACE_LEFT_ON_DEVICE";
    /**
     * Chosen cache directory with a trailing separator; null until the first successful lookup and
     * again after resetCacheDirectory.
     */
    private static String cacheDirPath;
    /**
     * Chosen files directory with a trailing separator; reused only while the directory still
     * exists.
     */
    private static String filesDirPath;

    public static long getRootAvailableBytes() {
        StatFs stat = new StatFs(Environment.getRootDirectory().getPath());

        // The cast makes the product long, e.g. 4096-byte blocks times 1000000 available blocks is
        // 4096000000, beyond int range.
        long size = (long) stat.getBlockSize();
        return size * stat.getAvailableBlocks();

    }

    /**
     * Prefers the external cache when storage is mounted, the directory is writable and at least
     * 10 MB are free, else the internal cache; the choice is remembered and any exception yields
     * null.
     */
    public static String getCacheDirectory(Context context) {
        try {
            if (cacheDirPath == null) {
                File cacheDir = null;
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    cacheDir = context.getExternalCacheDir();
                }
                if (cacheDir != null && !cacheDir.canWrite()) {
                    cacheDir = null;
                }
                if (cacheDir == null) {
                    cacheDir = context.getCacheDir();
                    if (cacheDir == null) {
                        return null;
                    }
                } else {
                    // getExternalCacheFreeMb returns -1 when it cannot measure, which is also
                    // below 10 and so falls back to the internal cache.
                    long freeSpaceInMb = getExternalCacheFreeMb(context);
                    if (freeSpaceInMb < 10) {
                        // 外部如果空间很小，还是使用内部吧
                        cacheDir = context.getCacheDir();
                        if (cacheDir == null) {
                            return null;
                        }
                    }
                }
                // The trailing separator lets callers append a file name directly, as
                // getCacheFilePath does.
                cacheDirPath = cacheDir.getPath() + File.separator;
            }
            //确保这个文件夹存在
            new File(cacheDirPath).mkdirs();
            return cacheDirPath;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Drops the remembered path so the lookup re-evaluates external storage, then runs that lookup
     * at once.
     */
    public static void resetCacheDirectory(Context context) {
        cacheDirPath = null;
        getCacheDirectory(context);
    }

    /**
     * The file name is the 32-character hex MD5 of the key placed directly in the cache directory;
     * an empty key or no cache directory gives "".
     */
    public static String getCacheFilePath(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String cacheDirectory = getCacheDirectory(context);
        if (TextUtils.isEmpty(cacheDirectory)) {
            return "";
        }
        String decodeKey = md5(key);
        return cacheDirectory + decodeKey;
    }

    /**
     * Each line is appended with "\n", so text without a final newline gains one and "\r\n"
     * endings become "\n"; an IOException gives null, and the stream is closed in finally either
     * way.
     */
    public static String readStreamToString(InputStream stream) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder stringBuilder = new StringBuilder();
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            if (AdLog.isLoggable()) {
                AdLog.debug(FileUtils.class.getName(), e.toString());
            }
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Copies in 5 KB chunks and returns nothing; exceptions are printed and swallowed.
     */
    public static void copyFile(File src, File dst) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(src);
            BufferedInputStream bis = new BufferedInputStream(fis);
            fos = new FileOutputStream(dst);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            byte[] buffer = new byte[5 * 1024];
            for (int c; (c = bis.read(buffer)) != -1; ) {
                bos.write(buffer, 0, c);
            }
            bos.flush();
            bis.close();
            bos.close();
            fos.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The raw streams are closed again here so they are released even when an exception
            // skipped the closes above.
            closeQuietly(fos);
            closeQuietly(fis);
        }
    }

    /**
     * Accepts null and ignores IOException from close.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }

    /**
     * Creates the target folder, then writes each entry under it, making directories for directory
     * entries and parent folders for file entries; entries that resolve outside the folder are
     * skipped, and the zip stream, and with it the caller's stream, is closed in finally even on
     * error.
     */
    public static void unzipStream(InputStream stream, String dstFolder) throws IOException {
        //建立目标文件夹
        new File(dstFolder).mkdirs();

        ZipInputStream zipInputStream = new ZipInputStream(stream);
        ZipEntry zipEntry = null;
        File fileDir = null;
        File file = null;
        File fileParentDir = null;
        try {
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String zipName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // 得到目录名并创建目录，已存在不重复创建
                    zipName = zipName.substring(0, zipName.length() - 1);
                    fileDir = new File(dstFolder + File.separator + zipName);
                    fileParentDir = new File(dstFolder);
                    //判断要创建的dir，是否在目标路径下，防路径问题
                    if (!fileDir.getCanonicalPath().startsWith(fileParentDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    fileDir.mkdirs();
                } else {
                    file = new File(dstFolder + File.separator + zipName);
                    fileParentDir = new File(dstFolder);
                    //给压缩文件夹设置同一个父路径，判断要创建的file，是否在目标路径下，防路径问题
                    if (!file.getCanonicalPath().startsWith(fileParentDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // Parents are created here because an archive may list a file without a
                    // separate entry for its folder.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        int len;
                        byte[] buffer = new byte[1024];
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies just one file.
                        while ((len = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            fileOutputStream.flush();
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * Deletes files and recurses into subdirectories before deleting the directory itself, since a
     * directory only deletes once empty; a plain file path is simply deleted.
     */
    public static void deleteRecursively(String path) {
        File directory = new File(path);
        if (directory.exists()) {
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                for (int i = 0; i < files.length; ++i) {
                    if (files[i].isFile()) {
                        files[i].delete();
                    } else {
                        deleteRecursively(files[i].getAbsolutePath());
                    }
                }
            }
            directory.delete();
        }
    }

    public static void copyFileByPath(String srcPath, String dstPath) {
        copyFile(new File(srcPath), new File(dstPath));
    }

    /**
     * Same 5 KB copy loop as copyFile, but the destination is an app-private file opened by name
     * through the Context.
     */
    public static void copyFileToPrivate(String srcPath, String dstName, int dstMode,
                                         Context context) { //dstMode:MODE_PRIVATE,MODE_APPEND;不能用MODE_WORLD, MODE_MULTI等
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(new File(srcPath));
            BufferedInputStream bis = new BufferedInputStream(fis);
            fos = context.openFileOutput(dstName, dstMode);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            byte[] buffer = new byte[5 * 1024];
            for (int c; (c = bis.read(buffer)) != -1; ) {
                bos.write(buffer, 0, c);
            }
            bos.flush();
            bis.close();
            bos.close();
            fos.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(fis);
        }
    }

    /**
     * Decodes the raw resource and writes it as JPEG at quality 70; succeed means no exception
     * occurred and does not reflect compress's own return value.
     */
    public static boolean saveRawResourceAsJpeg(Context context, int resId, String filePath) {
        InputStream is = context.getResources().openRawResource(resId);
        if (is == null) {
            return false;
        }
        Bitmap bm = BitmapFactory.decodeStream(is);

        FileOutputStream fileOutputStream = null;
        boolean succeed = false;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            bm.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
            succeed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return succeed;
    }

    /**
     * Writes the asset to targetDir joined with the asset name without creating folders; true only
     * after the whole asset is copied.
     */
    public static boolean copyAssetToDir(Context context, String assetName, String targetDir) {
        boolean succeed = false;
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = assetManager.open(assetName);
            if (is != null) {
                File targetFile = new File(targetDir + File.separator + assetName);
                fos = new FileOutputStream(targetFile);
                int c = 0;
                byte[] buffer = new byte[1024];
                while ((c = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, c);
                }
                fos.close();
                is.close();
                succeed = true;
            }
        } catch (Exception e) {
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
        }
        return succeed;
    }

    /**
     * Returns compress's own result, or false on an exception; the stream is closed in finally.
     */
    public static boolean saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String filePath) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            boolean result = bitmap.compress(format, quality, fileOutputStream);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * Children go first, then the result of deleting f itself is returned; a plain file has null
     * listFiles and is deleted directly, and a missing f returns false.
     */
    public static boolean deleteFileTree(File f) {
        if (f.exists()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteFileTree(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        return (f.delete());
    }

    // 裁剪出图片中的一块正方形。
    public static boolean saveCenterCropBitmap(String imagePath, String saveImagePath, int squareDimension) {
        // 先解码图片
        Bitmap sampledBitmap = BitmapFactory.decodeFile(imagePath);
        if (sampledBitmap == null) {
            return false;
        }

        int w = sampledBitmap.getWidth();
        int h = sampledBitmap.getHeight();
        if (w <= 0 || h <= 0) {
            return false;
        }

        int x, y; // 新图片的左上角坐标
        Rect rect = null;
        // Centers a square on the longer side, e.g. 400x300 gives x = 50 and the source rect (50,
        // 0, 350, 300), a 300x300 square.
        if (w > h) {
            x = (w - h) / 2;
            rect = new Rect(x, 0, w - x, h);
        } else {
            y = (h - w) / 2;
            rect = new Rect(0, y, w, h - y);
        }

        Paint paint = new Paint();
        int side = Math.min(w, h);
        // The square is drawn into a new ARGB_8888 bitmap with side min(w, h) before scaling.
        Bitmap croppedbitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedbitmap);
        canvas.drawBitmap(sampledBitmap, rect, new Rect(0, 0, rect.width(), rect.height()), paint);

        // 然后进行缩放
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedbitmap, squareDimension, squareDimension, true);
        return saveBitmap(scaledBitmap, Bitmap.CompressFormat.JPEG, 70, saveImagePath);
    }

    /**
     * Creates the parent directories and overwrites any existing file; a name with no parent
     * returns false.
     */
    public static boolean writeBytesToFile(String fileName, byte[] bytes) {
        FileOutputStream fileOutputStream = null;

        try {
            File directoryFile = (new File(fileName)).getParentFile();
            if (null == directoryFile) {
                return false;
            }
            directoryFile.mkdirs();
            fileOutputStream = new FileOutputStream(fileName, false);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            (new File(fileName)).delete();
            return false;
        }
        return true;
    }


    /**
     * 递归求取目录大小（字节）
     */
    public static float getDirectorySize(File f) {
        // Returns 0 for a plain file or an unreadable directory, where listFiles gives null; file
        // lengths are summed recursively.
        float size = 0;
        File flist[] = f.listFiles();
        if (flist == null) {
            return size;
        }
        for (File file : flist) {
            if (file.isDirectory()) {
                size = size + getDirectorySize(file);
            } else {
                size = size + file.length();
            }
        }
        return size;
    }

    // 以MB为单位返回
    public static float getDirectorySizeMb(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File dir = new File(path);
        // Bytes over 1024 twice, e.g. 5242880 bytes gives 5.0 MB; an empty path gives 0.
        float sizeInMb = getDirectorySize(dir) / 1024f / 1024f;
        return sizeInMb;
    }

    public static long getRootTotalBytes() {
        StatFs stat = new StatFs(Environment.getRootDirectory().getPath());

        // size is long, so the product with the block count is computed in long.
        long size = stat.getBlockSize();
        return size * stat.getBlockCount();
    }

    /**
     * Reuses the remembered path while it exists; otherwise takes the external files directory
     * when storage is mounted, else the internal one, and creates it one level deep if absent.
     */
    public static String getFilesDirectory(Context context) {
        if (filesDirPath != null && (new File(filesDirPath).exists())) {
            return filesDirPath;
        }
        File filesDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filesDir = context.getExternalFilesDir(null);
        }
        if (filesDir == null) {
            filesDir = context.getFilesDir();
            if (filesDir == null) {
                return null;
            }
        }
        if (!filesDir.exists()) {
            filesDir.mkdir();
        }
        filesDirPath = filesDir.getPath() + File.separator;
        return filesDirPath;
    }

    public static String getCachedVideoPath(Context context, String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return "";
        }
        String cacheDirectory = getCacheDirectory(context);
        if (TextUtils.isEmpty(cacheDirectory)) {
            return "";
        }

        // The name is "video." followed by the hex MD5 of the URL; File collapses the separator
        // doubled with the directory's trailing one.
        String fileName = "video." + FileUtils.md5(urlString);
        File file = new File(cacheDirectory + File.separator + fileName);
        // Touches the file's time if it exists; the path is returned whether or not the file
        // exists.
        file.setLastModified(System.currentTimeMillis());
        return file.toString();
    }

    /**
     * The asset stream is closed by unzipStream's finally block.
     */
    public static void copyAssetUnzip(Context context, String assetName, String targetDir) throws IOException {
        AssetManager assets = context.getAssets();
        InputStream assetInputStream = assets.open(assetName);

        FileUtils.unzipStream(assetInputStream, targetDir);
    }

    /**
     * False when the source is missing or the rename fails.
     */
    public static boolean renameFile(String oldPath, String newPath) {
        File file = new File(oldPath);
        if (file.exists()) {
            boolean result = file.renameTo(new File(newPath));
            return result;
        }
        return false;
    }

    /**
     * Always the internal cache directory, with a trailing separator, ignoring external storage
     * and the remembered path.
     */
    public static String getCacheDirectoryPlain(Context context) {
        File dir = context.getCacheDir();
        if (dir == null) {
            return null;
        }
        return dir.getPath() + File.separator;
    }

    /**
     * Null when the asset cannot be opened or read.
     */
    public static String readAssetAsString(Context context, String assetName) {
        String assetString = null;
        try {
            InputStream inputStream = context.getAssets().open(assetName);
            assetString = readStreamToString(inputStream);
        } catch (IOException e) {
            if (AdLog.isLoggable()) {
                AdLog.debug(FileUtils.class.getName(), e.toString());
            }
        }

        return assetString;
    }

    /**
     * The asset read as a JSON object, or null when it is missing or not a JSON object.
     */
    public static Map<String, ?> loadAssetMap(Context context, String assetName) {
        return parseJsonMap(readAssetAsString(context, assetName), "asset " + assetName);
    }

    /**
     * The text read as a JSON object, or null when it is null or not a JSON object; what names
     * the text in the log.
     */
    public static Map<String, ?> parseJsonMap(String text, String what) {
        try {
            // Null text returns before parsing; text that is not a JSON object, such as "[1]",
            // throws JSONException, which is logged, and null is returned.
            return text == null ? null : JsonUtils.toMap(new JSONObject(text));
        } catch (JSONException e) {
            AdLog.logConfig(what + " is not valid: " + e);
            return null;
        }
    }

    /**
     * Null when the file cannot be opened or read.
     */
    public static String readFileAsString(File file) {
        String fileString = null;
        try {
            InputStream inputStream = new FileInputStream(file);
            fileString = readStreamToString(inputStream);
        } catch (FileNotFoundException e) {
            if (AdLog.isLoggable()) {
                AdLog.debug(FileUtils.class.getName(), e.toString());
            }
        }

        return fileString;
    }

    /**
     * Each digest byte becomes two lowercase hex digits, high nibble first, giving 32 characters;
     * the mask drops sign extension, e.g. byte -1 shifted right is -1, and -1 & 0x0F is 15,
     * written "f"; any exception yields null.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(string.getBytes());
            hash = md5.digest();
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(Integer.toHexString((b >> 4) & 0x0F));
                hex.append(Integer.toHexString(b & 0x0F));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file stream is closed by unzipStream's finally block.
     */
    public static void unzipFile(String zipPath, String dstFolder) throws IOException {
        InputStream inputStream = new FileInputStream(zipPath);

        FileUtils.unzipStream(inputStream, dstFolder);
    }

    /**
     * Unlike getCacheDirectory, there is no writability or free-space check and nothing is
     * remembered; null when unmounted or unavailable.
     */
    public static String getExternalCacheDirectory(Context context) {
        try {
            File cacheDir = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                cacheDir = context.getExternalCacheDir();
            }
            if (cacheDir == null) {
                return null;
            }
            return cacheDir.getPath() + File.separator;
        } catch (Exception e) {
            return null;
        }
    }

    public static long getExternalCacheFreeMb(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        try {
            File directory = context.getExternalCacheDir().getAbsoluteFile();
            StatFs fs = new StatFs(directory.getPath());
            long blockSize = fs.getBlockSize();
            long freeBlocks = fs.getAvailableBlocks();
            // Example: 2621440 free blocks of 4096 bytes is 10737418240 bytes, divided by 1024
            // twice gives 10240 MB; a null external cache directory throws and returns -1.
            return (freeBlocks * blockSize) / 1024 / 1024;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Deletes the internal and external cache directories themselves, each in its own try so a
     * failure with one does not stop the other; the remembered cacheDirPath is kept, and
     * getCacheDirectory's mkdirs recreates it on next use.
     */
    public static void clearCacheDirectories(Context context) {
        try {
            deleteRecursively(context.getCacheDir().getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            deleteRecursively(context.getExternalCacheDir().getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
