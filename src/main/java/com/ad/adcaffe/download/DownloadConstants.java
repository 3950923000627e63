package com.ad.adcaffe.download;

public class DownloadConstants {
    public static final String dirName = "download";
    public static final String fileName = "download.apk";
    public static final String filePath = "/storage/emulated/0/download/download.apk";
}
