/*
 * Keeps the Alibaba cloud push device token and reports it to a token server. init registers with
 * the push SDK, and CloudPushInitCallback sends the result to updateDeviceToken and then
 * uploadTokenToServer. updateDeviceToken stores the token in inter-process preferences and
 * announces changes through notificationCenter. uploadTokenToServer starts a TokenUploadThread,
 * which records the uploaded token and app version under the server keys read here, so later calls
 * skip the upload until either value changes. A registration failure is logged as an analytics
 * event and announced as a notification.
 */
package com.telnevex.app.push.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.welvanor.common.analytics.IRGAnalytics;
import com.telnevex.app.framework.IRGApplication;
import com.telnevex.app.utils.IRGVersionControlUtils;
import com.telnevex.commons.notificationcenter.IRGNotificationCenter;
import com.telnevex.commons.utils.IrgBundle;
import com.welvanor.common.preference.IRGPreferenceHelper;
import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.utils.IRGLog;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class AliPushMgr {

    /**
     * Shared instance returned by getInstance; the constructor is still public, and any extra
     * instance keeps its own listener and notification center but reads the same stored token.
     */
    private static final AliPushMgr instance = new AliPushMgr();
    final private String tokenKey = "irg.app.ali.push.device_token";
    /**
     * Both server-side keys must match the literal strings TokenUploadThread writes on success, or
     * the skip check in uploadTokenToServer never matches.
     */
    final private String tokenServerKey = "irg.app.ali.push.device_token_server";
    final private String tokenServerVersionKey = "irg.app.ali.push.device_token_server_version";
    /**
     * Optional outside callback that CloudPushInitCallback forwards results to; a result that
     * arrives before it is set is not forwarded.
     */
    CommonCallback registerListener;

    final public IRGNotificationCenter notificationCenter = new IRGNotificationCenter();

    final void uploadTokenToServer() {
        final String token = getDeviceToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        final IRGPreferenceHelper pref = IRGPreferenceHelper.getDefault(IRGApplication.getContext());
        final String tokenOnServer = pref.getStringInterProcess(tokenServerKey, "");
        String tokenVer = IRGVersionControlUtils.getAppVersionName();
        String tokenVerOnServer = pref.getStringInterProcess(tokenServerVersionKey, "");
        // Skips the upload when both the token and the app version equal the last successful
        // upload; a change to either, such as an app update, sends it again.
        if (TextUtils.equals(token, tokenOnServer) && TextUtils.equals(tokenVer, tokenVerOnServer)) {
            return;
        }
        if (!IRGConfig.getBoolean("libCommons",
                "Analytics",
                "SendToServer")) {
            return;

        }

        final String packageName = IRGApplication.getContext().getPackageName();
        String url = IRGLog.isDebugging() ? "https://us-dev-api.tokenhost.example:7443/MobileAppServlet/MobileAppServlet"
                : "https://api.tokenhost.example/token";

        // tokenOnServer is passed as the old token so the request can say which token this one
        // replaces.
        TokenUploadThread thread = new TokenUploadThread(this, url, token, packageName, tokenVer, tokenOnServer, pref) ;
        thread.start();
    }

    private void saveDeviceToken(String token) {
        final IRGPreferenceHelper pref = IRGPreferenceHelper.getDefault(IRGApplication.getContext());
        pref.putStringInterProcess(tokenKey, token);
    }

    final void updateDeviceToken(String token) {
        // Saves and notifies only on a change, so listeners get DEVICETOKEN_RECEIVED once per new
        // token rather than on every registration.
        if (!TextUtils.equals(token, getDeviceToken())) {
            saveDeviceToken(token);
            notifyTokenReceived(token);
        }
    }

    private void notifyTokenReceived(String token) {
        IrgBundle userInfo = new IrgBundle();
        userInfo.putString("TOKEN_STRING", token);
        notificationCenter.sendNotificationOnMainLooper("irg.app.push.DEVICETOKEN_RECEIVED", userInfo);
    }

    final void notifyTokenFailed(String errMsg) {
        Map<String, String> params = new HashMap<>();
        params.put("Error Msg", errMsg);
        IRGAnalytics.logEvent("Umeng_Get_Token_Failed", params);
        IrgBundle userInfo = new IrgBundle();
        userInfo.putString("ERROR_STRING", errMsg);
        notificationCenter.sendNotificationOnMainLooper("irg.app.push.DEVICETOKEN_REQUEST_FAILED", userInfo);
    }

    public AliPushMgr() {

    }

    public static AliPushMgr getInstance() {
        return instance;
    }

    public String getDeviceToken() {
        return IRGPreferenceHelper.getDefault(IRGApplication.getContext()).getStringInterProcess(tokenKey, "");
    }

    public void init(Context pContext) {
        PushServiceFactory.init(pContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(pContext, new CloudPushInitCallback(this, pushService));
    }

    public void setRegisterListener(CommonCallback registerListener) {
        this.registerListener = registerListener;
    }
}
