package com.ad.adcaffe.download;

public class DownloadConstants {
    // DownloadManager takes only one of the standard public directories (Android 10 on).
    public static final String dirName = "Download";
    public static final String fileName = "download.apk";
    public static final String filePath = "/storage/emulated/0/download/download.apk";
}
