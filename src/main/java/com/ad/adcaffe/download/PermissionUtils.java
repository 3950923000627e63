/*
 * Helpers for the WRITE_EXTERNAL_STORAGE permission; AdClickHandler uses hasStoragePermission to
 * decide whether ctatype 2 ads download APKs.
 */
package com.ad.adcaffe.download;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {


    public static void requestStoragePermission(Activity activity,int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, requestCode);
    }

    public static boolean hasStoragePermission(Context context){
        return hasPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPermission(Context context,String permission){
        // A null context counts as not granted rather than failing in ContextCompat.
        if (context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean allGranted(int[] grantResults){
        // A null or empty result array, as when a permission request is cancelled, counts as not
        // granted; any one denied entry also makes the result false.
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
