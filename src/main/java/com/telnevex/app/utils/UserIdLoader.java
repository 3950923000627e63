/*
 * Background step of getCustomerUserID. It loads the stored id and type; if none is found, it
 * tries the IMEI and then SSAID and persists what it finds. It then posts an OaidFetchTask to the
 * caller's handler, which either reports the id or fetches the OAID.
 */
package com.telnevex.app.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telnevex.app.framework.IRGApplication;
import com.welvanor.common.preference.IRGPreferenceHelper;

@SuppressWarnings("WeakerAccess")
final class UserIdLoader implements Runnable {
    final Handler handler;
    final IRGCustomerUserID.CustomerUserIDListener listener;

    UserIdLoader(Handler handler, IRGCustomerUserID.CustomerUserIDListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        IRGPreferenceHelper pre = IRGPreferenceHelper.create(IRGApplication.getContext(), "framework_application");
        // An id stored by an earlier run is used as is and skips the device lookups below.
        IRGCustomerUserID.uniqueId = pre.getStringInterProcess("irg.app.application.uniqueId", "");
        IRGCustomerUserID.uniqueIdType = pre.getIntInterProcess("irg.app.application.uniqueId.type ", -1);
        if (TextUtils.isEmpty(IRGCustomerUserID.uniqueId)) {
            // The IMEI is tried only below Android 10. A missing permission throws; the exception
            // is printed and the lookup falls through to SSAID.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Try the device IMEI first
                //没有权限抛异常. 不处理
                TelephonyManager manager = (TelephonyManager) IRGApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    IRGCustomerUserID.uniqueId = manager.getDeviceId();
                    IRGCustomerUserID.uniqueIdType = IRGCustomerUserID.TYPE_IMEI;
                } catch (Exception e) { //异常判断
                    e.printStackTrace();
                }
            }

            // If no IMEI was obtained, fall back to SSAID
            if (TextUtils.isEmpty(IRGCustomerUserID.uniqueId)) {
                // SSAID is used whenever the IMEI step yields nothing. If SSAID is also empty,
                // nothing is persisted and the OAID step after the post below supplies the id.
                IRGCustomerUserID.uniqueId = Settings.System.getString(IRGApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                IRGCustomerUserID.uniqueIdType = IRGCustomerUserID.TYPE_SSAID;
            }
            IRGCustomerUserID.syncUniqueIdWithPreferences();
        }

        handler.post(new OaidFetchTask(this));
    }
}
