/*
 * Sends the device token with app and device details to the token server as one blocking GET on
 * its own thread. On success it records the token and version so AliPushMgr can skip repeat
 * uploads.
 */
package com.telnevex.app.push.impl;

import android.os.Build;
import android.text.TextUtils;

import com.welvanor.common.connection.IRGHttpConnection;
import com.welvanor.common.preference.IRGPreferenceHelper;
import com.welvanor.common.utils.IRGLog;

import java.util.Locale;
import java.util.TimeZone;

import net.vallara.ads.http2.HttpClient;

class TokenUploadThread extends Thread {
    final AliPushMgr mgr;
    final String serverUrl;
    final String deviceToken;
    final String appName;
    final String appVersion;
    final String oldDeviceToken;
    final IRGPreferenceHelper preferenceHelper;

    TokenUploadThread(AliPushMgr mgr,
                      String serverUrl,
                      String deviceToken,
                      String appName,
                      String appVersion,
                      String oldToken,
                      IRGPreferenceHelper pref) {
        this.mgr = mgr;
        this.serverUrl = serverUrl;
        this.deviceToken = deviceToken;
        this.appName = appName;
        this.appVersion = appVersion;
        oldDeviceToken = oldToken;
        preferenceHelper = pref;
    }

    @Override
    public void run() {
        StringBuffer requestUrl = new StringBuffer(serverUrl);
        requestUrl.append("?Token=");
        requestUrl.append(deviceToken);
        requestUrl.append("&AppName=");
        requestUrl.append(appName);
        requestUrl.append("&Version=");
        requestUrl.append(appVersion);
        requestUrl.append("&TimeZone=");
        // The raw offset in milliseconds becomes seconds: UTC+8 gives 28800000 / 1000 = 28800, and
        // daylight saving time is not included.
        requestUrl.append(String.valueOf(TimeZone.getDefault().getRawOffset() / 1000));
        requestUrl.append("&Locale=");
        // Language and country are joined by an underscore, e.g. en_US.
        requestUrl.append(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        requestUrl.append("&Platform=Android");
        requestUrl.append("&OSVersion=");
        requestUrl.append(Build.VERSION.RELEASE);
        // Old_Token is added only when a token was uploaded before and differs from the current
        // one, ignoring case.
        if (!TextUtils.isEmpty(oldDeviceToken) && !oldDeviceToken.equalsIgnoreCase(deviceToken)) {
            requestUrl.append("&Old_Token=");
            requestUrl.append(oldDeviceToken);
        }
        IRGLog.d("send to server end, url is "+requestUrl.toString());
        IRGHttpConnection connection = new IRGHttpConnection(requestUrl.toString(), HttpClient.HttpMethod.GET);
        // startSync waits for the request to end, which is why the result can be checked right
        // after and why this runs off the caller's thread.
        connection.startSync();
        String logInfo;
        // Only a successful upload is recorded; after a failure nothing is stored, so the next
        // uploadTokenToServer call tries again.
        if (connection.isSucceeded()) {
            preferenceHelper.putStringInterProcess("irg.app.ali.push.device_token_server", deviceToken);
            preferenceHelper.putStringInterProcess("irg.app.ali.push.device_token_server_version", appVersion);
            logInfo = "update to server successful";
        } else {
            logInfo = "update to server failed, error =" + connection.getError();
        }
        IRGLog.d(logInfo);
    }
}
