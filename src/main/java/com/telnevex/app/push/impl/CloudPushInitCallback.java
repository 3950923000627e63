/*
 * Receives the push SDK registration result for AliPushMgr. On success the device id becomes the
 * stored token and is uploaded; on failure the error is reported. In both cases the optional
 * registerListener is told afterwards.
 */
package com.telnevex.app.push.impl;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.welvanor.common.utils.IRGLog;

class CloudPushInitCallback implements CommonCallback {
    final AliPushMgr pushMgr;
    final CloudPushService cloudPushService;

    CloudPushInitCallback(AliPushMgr pushMgr, CloudPushService cloudPushService) {
        this.pushMgr = pushMgr;
        this.cloudPushService = cloudPushService;
    }

    @Override
    public void onSuccess(String response) {
        String deviceToken = cloudPushService.getDeviceId();
        IRGLog.i("init cloudchannel success：deviceToken：-------->  " + deviceToken);
        // The token must be stored first, because uploadTokenToServer reads it back from
        // preferences.
        pushMgr.updateDeviceToken(deviceToken);
        pushMgr.uploadTokenToServer();
        if (pushMgr.registerListener != null) {
            pushMgr.registerListener.onSuccess(response);
        }
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
        // Both parts are joined into one message for the analytics event and the failure
        // notification.
        String errMsg = "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
        IRGLog.e("init cloudchannel failed: " + errMsg);
        pushMgr.notifyTokenFailed(errMsg);
        if (pushMgr.registerListener != null) {
            pushMgr.registerListener.onFailed(errorCode, errorMessage);
        }
    }
}
