/*
 * Static helpers for moving bytes between streams and files. They copy a stream into a path, read
 * an app-private file or a raw resource into a byte array (optionally passing it through
 * IRGEncrypt.decode), and write a string to a file. Most failures are logged and turned into a
 * false or null result rather than thrown. The raw-resource reader is the exception: failures
 * outside readStream propagate.
 */
package com.welvanor.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Collects the stream's bytes into an array through a 1024-byte buffer. The result is null
     * only if reading fails, and this method does not close the stream.
     */
    private static byte[] readStream(InputStream fis) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte buff[] = new byte[1024];
        // n starts at -1 and is overwritten by the first read. A read of 0 bytes writes nothing
        // and the loop continues until read returns -1 at end of stream.
        int n = -1;
        do {
            try {
                n = fis.read(buff);
                if (n > 0) {
                    out.write(buff, 0, n);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } while (n != -1);
        return out.toByteArray();
    }

    /*
     * 将输入流拷贝到指定路径的文件
     */
    public static boolean copy(InputStream in, String strNewPath) {
        // Returns false for a null stream. Otherwise the stream is always closed before returning,
        // even on failure, so callers must not reuse it.
        if (in == null) {
            return false;
        }
        boolean bRet = false;
        File file = new File(strNewPath);
        int nBurstSize = 1444;
        // createNewFile failure is only logged, because FileOutputStream below creates the file
        // itself or throws, which yields false.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strNewPath);
            byte[] bBuff = new byte[nBurstSize];
            int iLen = 0;
            // Each read returns between 1 and 1444 bytes, or -1 at the end. Exactly iLen bytes are
            // written, so a short final read adds no stale buffer bytes.
            while ((iLen = in.read(bBuff)) != -1) {
                fos.write(bBuff, 0, iLen);
            }
            bRet = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bRet;
    }

    /**
     * 读取保存在data文件里面的数据
     *
     * @param fileName 文件名称
     * @param isDecode 是否为加密数据
     */
    public static byte[] readFile(Context context, String fileName, boolean isDecode) {
        byte[] data = null;
        try {
            File sdDir = new File(context.getFilesDir(), fileName);

            // Looks only inside the app's private files directory; a missing path or a directory
            // yields null.
            if (!sdDir.isFile() || !sdDir.exists()) {
                IRGLog.d("找不到指定的文件");
                return null;
            }

            // Closed in finally so the handle is released even if readStream throws. readStream
            // itself already returns null on read errors.
            FileInputStream fis = new FileInputStream(sdDir);
            try {
                data = readStream(fis);
            } finally {
                fis.close();
            }
            if (isDecode) {
                data = IRGEncrypt.decode(data);
            }
        } catch (Exception e) {
            IRGLog.d("读取文件内容出错");
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 读取raw文件里面的数据
     *
     * @param nFileId  资源ID
     * @param isDecode 是否为加密数据
     */
    public static byte[] readRawFile(Context context, int nFileId, boolean isDecode) {
        byte[] data = null;
        // A null context yields null. openRawResource throws Resources.NotFoundException for an
        // unknown id, which is not caught here and reaches the caller.
        if (context != null) {
            InputStream fis = null;
            try {
                fis = context.getResources().openRawResource(nFileId);
                if (fis != null) {
                    data = readStream(fis);
                    // Decoding is skipped when readStream returned null, so a failed read stays
                    // null.
                    if (data != null && isDecode) {
                        data = IRGEncrypt.decode(data);
                    }
                }
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data;
    }

    /**
     * Overwrites any existing content. getBytes() encodes with the platform default charset. true
     * is returned once write succeeds, before the stream is closed, so a failing close() does not
     * change the result.
     */
    public static boolean writeToFile(File file, String content) {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
