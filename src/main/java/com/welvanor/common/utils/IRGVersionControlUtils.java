package com.welvanor.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.text.TextUtils;

import com.telnevex.app.framework.IRGApplication;

/**
 *
 *工具类获取当前应用的版本号versioncode和当前版本号versionname、操作系统版本号
 *
 */
public class IRGVersionControlUtils {

	/**
	 * Uses the application-wide context.
	 */
	public static int getAppVersionCode(){
		return getAppVersionCode(IRGApplication.getContext());
	}
	/**
	 * @param context context
	 * @return An integer for returning the version number of the current
	 */
	public static int getAppVersionCode(Context context) {
		// Returns -1 for a null context or when the package cannot be found.
		int version = -1;
		if (context == null)
			return version;
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getAppVersionName(){
		return getAppVersionName(IRGApplication.getContext());
	}

	/**
	 * @param context context
	 * @return A string value of the current version, such as "version 2.3.1"
	 */
	public static String getAppVersionName(Context context) {
		// Returns null for a null context, for an unknown package, or for an empty version name.
		String version = null;
		if (context == null)
			return version;
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
			if (version != null && version.length() > 0) {
				return version;
			}
			return null;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Returns the release string, for example "9", not a numeric code.
	 */
	public static String getOSVersionCode() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Packs the first three dot-separated parts into a long. "1.2.3" gives 1*1000000000 +
	 * 2*1000000 + 3*1000 = 1002003000. Fewer than three parts, or an empty string, gives 0. Parts
	 * after the third are ignored, and non-numeric parts throw NumberFormatException.
	 */
	public static long valueOf(String version) {
		if (TextUtils.isEmpty(version)) {
			return 0;
		} else {
			String[] versions = version.split("[.]");
			if (versions.length < 3) {
				return 0;
			}
			for (int i = 0; i < 3; i++) {
				// Parts longer than three characters keep their first three, so "1.2345.6" reads
				// as 1.234.6.
				if (versions[i].length() > 3) {
					IRGLog.e("Each number of version must < 1000 : current:" + version);
					versions[i] = versions[i].substring(0, 3);
				}
			}
			int level1 = Integer.valueOf(versions[0]);
			int level2 = Integer.valueOf(versions[1]);
			int level3 = Integer.valueOf(versions[2]);
			long result = 0 + level1 * 1000L * 1000 * 1000 + level2 * 1000 * 1000 + level3 * 1000;
			return result;
		}
	}
}
