/*
 * Routes the SDK's log output to the Android log, gated by a switch that defaults to whether the
 * app looks like a debug build. Debug detection reads the app's first signing certificate and
 * version name once and caches the result; every write call checks the gate first, and setEnabled
 * can override the default only on debug builds.
 */
package net.vallara.ads.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AdLog {

    private static boolean initialized = false, cachedDebugBuild = false;
    private static LogState state = LogState.NOT_SET;

    private enum LogState {
        NOT_SET,
        ENABLED,
        DISABLED;
    }

    public static void logAd(String log) {
        AdLog.info("GoldenEyeAd", log);
    }

    public static void logChance(String log) {
        AdLog.info("GoldenEyeAdChance", log);
    }

    public static void logWarning(String log) {
        AdLog.info("GoldenEyeWarning", log);
    }

    public static void logConfig(String log) {
        AdLog.info("GoldenEyeConfig", log);
    }

    public static void logConfigBlock(String key, String value) {
        AdLog.logConfig(key);
        // Only the key is logged outside debug builds or for a null value; the block body is
        // debug-only.
        if (value == null || !AdLog.isDebugBuild()) {
            return;
        }
        // Splits long values into 4000-character pieces; a 9000-character value logs 0 to 4000,
        // 4000 to 8000, then the rest from 8000 via substring(start), followed by the end marker.
        int stringLength = 4000;
        for (int start = 0; start < value.length(); start += stringLength) {
            if (value.length() <= start + stringLength) {
                AdLog.logConfig(value.substring(start));
                continue;
            }
            AdLog.logConfig(value.substring(start, start + stringLength));
        }
        AdLog.logConfig("log config end");
    }

    public static void debug(String log) {
        AdLog.write(3, "DefaultTag", log);
    }//DEBUG

    public static void error(String log) {
        AdLog.write(6, "DefaultTag", log);
    }//ERROR

    public static void info(String log) {
        AdLog.write(4, "DefaultTag", log);
    }//INFO

    public static void verbose(String log) {
        AdLog.write(2, "DefaultTag", log);
    }//VERBOSE

    public static void warn(String log) {
        AdLog.write(5, "DefaultTag", log);
    }//WARN

    public static void debug(String tag, String log) {
        AdLog.write(3, tag, log);
    }

    public static void error(String tag, String log) {
        AdLog.write(6, tag, log);
    }

    public static void info(String tag, String log) {
        AdLog.write(4, tag, log);
    }

    public static void verbose(String tag, String log) {
        AdLog.write(2, tag, log);
    }

    public static void warn(String tag, String log) {
        AdLog.write(5, tag, log);
    }

    /**
     * Levels 2 to 6 match android.util.Log VERBOSE, DEBUG, INFO, WARN and ERROR.
     */
    private static void write(final int logLevel, String tag, String log) {
        if (!AdLog.isLoggable()) {
            return;
        }
        Log.println(logLevel, tag, log);
    }

    //判断是否开启了log功能
    public static boolean isLoggable() {
        // Without an explicit setEnabled call, logging follows the debug-build check.
        if (state == LogState.NOT_SET) {
            return AdLog.isDebugBuild();
        }
        return state == LogState.ENABLED;
    }

    //当前应用程序是否是DEBUG版本
    public static boolean isDebugBuild() {
        if (AdLog.initialized) {
            return AdLog.cachedDebugBuild;
        }
        Context ctx = AppContext.getContext();
        // Without a context the answer is false and nothing is cached, so a later call can still
        // run the certificate check.
        if (ctx == null) {
            return false;
        }
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] signature = packageInfo.signatures[0].toByteArray();
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(signature);
            X509Certificate cert = (X509Certificate) factory.generateCertificate(byteInputStream);
            // 这是给正在开发的应用程序准备的一个特殊的版本名称
            final boolean specialVersion = !TextUtils.isEmpty(packageInfo.versionName) && packageInfo.versionName.endsWith("develop");
            // A certificate whose issuer names the Android debug keystore, or a version name
            // ending in develop, counts as a debug build.
            final boolean debugCert = cert.getIssuerDN().toString().contains("Android Debug");
            AdLog.cachedDebugBuild = debugCert || specialVersion;
            // The flag is set only after a successful check; if any step throws, the cached value
            // stays false and the check is retried on the next call.
            AdLog.initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AdLog.cachedDebugBuild;
    }

    // Only takes effect on debug builds
    public static void setEnabled(boolean enabled) {
        if (!AdLog.isDebugBuild()) {
            return;
        }
        state = enabled ? LogState.ENABLED : LogState.DISABLED;
    }

}
