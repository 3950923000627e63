/*
 * Supplies one customer user id per install, with its type, to listeners. getCustomerUserID
 * answers from the static cache or starts a UserIdLoader thread. That thread tries the stored id,
 * then the IMEI below Android 10, then SSAID, then OAID with an installation UUID fallback, and
 * posts the result back through a Handler. The static id and type fields are shared with those
 * helper classes.
 */
package com.telnevex.app.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.telnevex.app.framework.IRGApplication;
import com.welvanor.common.preference.IRGPreferenceHelper;

/// Provides a persisted customer user id (IMEI, SSAID, OAID or installation UUID)
/// together with the type of the id.
public class IRGCustomerUserID {
    public static final int TYPE_UNKNOWN = -1;  //未知
    public static final int TYPE_INSTALLATION_UUID = 0;
    public static final int TYPE_IMEI = 1; //安卓10以下才可以使用deviceID/imei
    public static final int TYPE_SSAID = 2;

    public static final int TYPE_OAID = 3;    //android 10
    static String uniqueId;
    static int uniqueIdType = TYPE_UNKNOWN;
    private static final String UNIQUE_ID_KEY = "irg.app.application.uniqueId";
    private static final String UNIQUE_ID_TYPE_KEY = "irg.app.application.uniqueId.type ";


    static void syncUniqueIdWithPreferences() {
        // An empty id is never written, so a failed lookup leaves the store untouched.
        if (TextUtils.isEmpty(uniqueId)) {
            return;
        }
        IRGPreferenceHelper pre = IRGPreferenceHelper.create(IRGApplication.getContext(), "framework_application");
        String localUniqueId = pre.getStringInterProcess(UNIQUE_ID_KEY, "");
        // A stored id always wins. With nothing stored, the current id and type are written;
        // otherwise the cache takes the stored pair, so a stored IMEI replaces a newly fetched
        // OAID.
        if (TextUtils.isEmpty(localUniqueId)) {
            pre.putStringInterProcess(UNIQUE_ID_KEY, uniqueId);
            pre.putIntInterProcess(UNIQUE_ID_TYPE_KEY, uniqueIdType);
        } else {
            uniqueId = localUniqueId;
            uniqueIdType = pre.getIntInterProcess(UNIQUE_ID_TYPE_KEY, -1);
        }
    }


    public interface OAIDListener {
        void onResult(String oaid);
    }

    public interface CustomerUserIDListener {
        void onResult(String cuId, int cuIdType);
    }

    public static void getCustomerUserID(final CustomerUserIDListener customerUserIDListener) {
        // A cached id is delivered synchronously on the caller's thread, without a background
        // load.
        if (!TextUtils.isEmpty(uniqueId)) {
            customerUserIDListener.onResult(uniqueId, uniqueIdType);
            return;
        }
        // new Handler() binds to the calling thread's Looper, so the caller's thread needs one,
        // and the listener is called back on that thread.
        final Handler handler = new Handler();
        new Thread(new UserIdLoader(handler, customerUserIDListener)).start();

    }

    public static void getOAID(OAIDListener oaidListener) {
        MdidSdkHelper.InitSdk(IRGApplication.getContext(), true, new OaidListenerAdapter(oaidListener));
    }

    public static int getType() {
        return uniqueIdType;
    }
}
