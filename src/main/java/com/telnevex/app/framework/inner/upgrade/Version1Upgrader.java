/*
 * Moves data kept by an older layout into the default preference store, then deletes the old
 * storage. migrateLegacyPreferences copies an installation ID from a plain file and rebuilds first
 * and last launch records from per-value preference files. upgrade copies session totals and the
 * app-open-reported flag. All steps reach storage through IRGApplication.getContext. Both paths
 * read the use-count file, but only migrateSessionInfo passes it to deletePreferenceFile, so
 * migrateLegacyPreferences must run before upgrade to still see the use count.
 */
package com.telnevex.app.framework.inner.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telnevex.app.framework.IRGApplication;
import com.telnevex.app.utils.IRGVersionControlUtils;
import com.welvanor.common.preference.IRGPreferenceHelper;
import com.welvanor.common.utils.IRGLog;

import java.io.File;
import java.io.RandomAccessFile;

public class Version1Upgrader {
	
	/**
	 * Name of a file in the app's files directory whose whole content is taken as the installation
	 * ID.
	 */
	private static final String INSTALLATION_FILE = "INSTALLATION" ;
	
	/**
	 * Each name below is used both as a preference file name and as the key read inside that file.
	 */
	private static final String FIRST_LAUNCH_VERSION_PREF = "welvaNorVersionControlFirstLaunchVersion" ;
	private static final String LAST_LAUNCH_VERSION_PREF = "welvaNorVersionControlLastLaunchVersion" ;
	private static final String FIRST_LAUNCH_OS_VERSION_PREF = "welvaNorVersionControlFirstLaunchOSVersion" ;
	private static final String LAST_LAUNCH_OS_VERSION_PREF = "welvaNorVersionControlLastLaunchOSVersion" ;
	private static final String USE_COUNT_PREF = "iIRGRateAlertUseCount" ;
	private static final String FIRST_LAUNCH_DATE_PREF = "iIRGRateAlertFirstLaunchDate" ;
	private static final String LAST_EXIT_DATE_PREF = "iWelvaNorVersionControlLastExitDate" ;
	private static final String ACCUMULATED_USE_TIME_PREF = "iIRGRateAlertAccumulatedUseTime" ;
	private static final String OPEN_REPORTED_PREF = "IRGAnalyticsAppOpenHasReportedKey" ;
	
	static void migrateLegacyPreferences(){
		Context context = IRGApplication.getContext() ;
		
		//migrate installation preference
		File installationFile = new File(context.getFilesDir(),  INSTALLATION_FILE ) ;
		// The file is deleted only after a successful read, so a read that throws leaves it in
		// place for a later attempt.
		if( installationFile.exists() ){
			try {
				RandomAccessFile f = new RandomAccessFile( installationFile, "r");
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				// Decodes with the platform default charset.
				String installationUUID = new String(bytes);
				// Deleted before the emptiness check, so an empty file is discarded without
				// writing any ID.
				installationFile.delete() ;
				if( !TextUtils.isEmpty(installationUUID))
					IRGPreferenceHelper.getDefault(context).putStringInterProcess(
							"irg.app.application.installation_uuid", installationUUID);
			} catch (Exception e) {
				IRGLog.e("Upgrade installtaion ID from old file fail!");
			}
		}
		
		//migrate launch info
		SharedPreferences firstLaunchVersion = context.getSharedPreferences( FIRST_LAUNCH_VERSION_PREF,Context.MODE_PRIVATE) ;
		SharedPreferences firstOSLaunchVersion = context.getSharedPreferences(FIRST_LAUNCH_OS_VERSION_PREF,Context.MODE_PRIVATE) ;
		SharedPreferences lastLaunchVersion = context.getSharedPreferences(LAST_LAUNCH_VERSION_PREF,Context.MODE_PRIVATE) ;
		SharedPreferences lastOSLaunchVersion = context.getSharedPreferences(LAST_LAUNCH_OS_VERSION_PREF,Context.MODE_PRIVATE) ;
		SharedPreferences useCountPref = context.getSharedPreferences(USE_COUNT_PREF,Context.MODE_PRIVATE) ;
		// The first-launch record is written only when both the app version and the OS version
		// were stored.
		if( firstLaunchVersion.getString(FIRST_LAUNCH_VERSION_PREF, null) != null &&
			firstOSLaunchVersion.getString(FIRST_LAUNCH_OS_VERSION_PREF, null) != null ){
			IRGLog.d("migrating firstlaunchinfo from old version");
			IRGApplication.IRGLaunchInfo launchInfo = new IRGApplication.IRGLaunchInfo() ;
			// Falls back to the current app version if the inter-process read returns nothing.
			launchInfo.appVersionName = IRGPreferenceHelper.create(context, FIRST_LAUNCH_VERSION_PREF)
					.getStringInterProcess(FIRST_LAUNCH_VERSION_PREF, IRGVersionControlUtils.getAppVersionName()) ;
			launchInfo.osVersion = IRGPreferenceHelper.create(context, FIRST_LAUNCH_OS_VERSION_PREF)
					.getStringInterProcess( FIRST_LAUNCH_OS_VERSION_PREF, IRGVersionControlUtils.getOSVersionCode()) ;
			// The first launch record always gets id 1.
			launchInfo.launchId = 1 ;
			IRGPreferenceHelper.getDefault(context).putStringInterProcess("irg.app.application.first_launch_info", launchInfo.toString());
		} 
		// The last-launch record also needs a use count; -1 serves as the "never stored" marker.
		if( lastLaunchVersion.getString(LAST_LAUNCH_VERSION_PREF, null) != null &&
			lastOSLaunchVersion.getString(LAST_LAUNCH_OS_VERSION_PREF, null) != null && 
			useCountPref.getInt(USE_COUNT_PREF, -1) != -1 ){
			IRGLog.d("migrating lastlaunchinfo from old version");
			IRGApplication.IRGLaunchInfo launchInfo = new IRGApplication.IRGLaunchInfo() ;
			launchInfo.appVersionName = IRGPreferenceHelper.create(context, LAST_LAUNCH_VERSION_PREF)
					.getStringInterProcess( LAST_LAUNCH_VERSION_PREF, IRGVersionControlUtils.getAppVersionName()) ;
			launchInfo.osVersion = IRGPreferenceHelper.create(context, LAST_LAUNCH_OS_VERSION_PREF)
					.getStringInterProcess( LAST_LAUNCH_OS_VERSION_PREF, IRGVersionControlUtils.getOSVersionCode()) ;
			// The stored use count becomes the launch id, e.g. a count of 12 gives launchId 12.
			launchInfo.launchId = IRGPreferenceHelper.create(context,USE_COUNT_PREF).getIntInterProcess(USE_COUNT_PREF, 1);
			IRGPreferenceHelper.getDefault(context).putStringInterProcess("irg.app.application.last_launch_info", launchInfo.toString());
		}
		// These four files are dropped whether or not a record was written; the use-count file is
		// left for migrateSessionInfo.
		IRGPreferenceHelper.deletePreferenceFile(context, FIRST_LAUNCH_VERSION_PREF);
		IRGPreferenceHelper.deletePreferenceFile(context, FIRST_LAUNCH_OS_VERSION_PREF);
		IRGPreferenceHelper.deletePreferenceFile(context, LAST_LAUNCH_VERSION_PREF);
		IRGPreferenceHelper.deletePreferenceFile(context, LAST_LAUNCH_OS_VERSION_PREF);
	}
	
	
	
	static void upgrade(){
		
		migrateSessionInfo() ;
		migrateOpenReportedFlag() ;
	}
	
	/**
	 * Rebuilds session totals only when all four old values are present, since -1 marks a missing
	 * one.
	 */
	private static void migrateSessionInfo(){
		Context context = IRGApplication.getContext() ;
		IRGPreferenceHelper helper = IRGPreferenceHelper.getDefault(context) ;
		
		long first_launch_date = IRGPreferenceHelper.create(context, FIRST_LAUNCH_DATE_PREF)
				.getLongInterProcess(FIRST_LAUNCH_DATE_PREF, -1) ;
		long last_exit_date = IRGPreferenceHelper.create(context, LAST_EXIT_DATE_PREF).getLongInterProcess(LAST_EXIT_DATE_PREF, -1) ;
		long use_time = IRGPreferenceHelper.create(context, ACCUMULATED_USE_TIME_PREF).getLongInterProcess(ACCUMULATED_USE_TIME_PREF, -1);
		int use_count = IRGPreferenceHelper.create(context, USE_COUNT_PREF).getIntInterProcess(USE_COUNT_PREF, -1) ;
		if( first_launch_date != -1 &&
			last_exit_date != -1 &&
			use_time != -1 && 
			use_count != -1 ){
			helper.putLongInterProcess( "irg.app.session.first_session_start_time", first_launch_date) ;
			helper.putLongInterProcess( "irg.app.session.last_session_end_time", last_exit_date) ;
			// Long division happens before widening to float, so 2500 gives 2.0, not 2.5.
			helper.putFloatInterProcess( "irg.app.session.total_usage_seconds", (use_time / 1000)) ;
			helper.putIntInterProcess("irg.app.session.total_session_count", use_count) ;
		}
		// The old files are deleted even when nothing was copied.
		IRGPreferenceHelper.deletePreferenceFile(context, FIRST_LAUNCH_DATE_PREF);
		IRGPreferenceHelper.deletePreferenceFile(context, LAST_EXIT_DATE_PREF);
		IRGPreferenceHelper.deletePreferenceFile(context, ACCUMULATED_USE_TIME_PREF);
		IRGPreferenceHelper.deletePreferenceFile(context, USE_COUNT_PREF);
	}
	
	/**
	 * Copies the flag unconditionally under the same key; a missing old value is written as false.
	 */
	private static void migrateOpenReportedFlag(){
		Context context = IRGApplication.getContext() ;
		IRGPreferenceHelper preferenceHelper = IRGPreferenceHelper.getDefault(context) ;
		
		boolean reported = IRGPreferenceHelper.create(context, OPEN_REPORTED_PREF)
				.getBooleanInterProcess(OPEN_REPORTED_PREF, false) ;
		preferenceHelper.putBooleanInterProcess(OPEN_REPORTED_PREF, reported);
		IRGPreferenceHelper.deletePreferenceFile(context, OPEN_REPORTED_PREF);
		
	}
	
}
