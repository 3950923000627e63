/*
 * Lazily resolves and caches two identifiers in static fields: the advertising id and a customer
 * user id. The customer id is taken from a stored preference if present, otherwise derived from
 * the advertising id or, when that is empty, the installation UUID, and then stored. Blocking
 * variants must run off the main thread. The listener variants start a new thread and hand it a
 * Handler created on the caller's thread.
 */
package com.welvanor.common.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.telnevex.app.framework.IRGApplication;
import com.welvanor.common.preference.IRGPreferenceHelper;

public class IRGAdUtils {

    private static String adId;
    private static String customerUserId;
    private static final String UNIQUE_ID_KEY = "irg.app.application.uniqueId";

    /**
     * Blocks on the Play Services advertising id lookup, which must not run on the main thread.
     * Any failure, or a null id, caches "", so later calls return "" without retrying.
     */
    public static String getAdIDInWorkThread(Context context) {
        if (adId != null) {
            return adId;
        }
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            if (adInfo != null) {
                adId = adInfo.getId();
            }
        } catch (Throwable e) {
            IRGLog.d("IRGAdUtils", e.toString());
        }
        if (adId == null) {
            adId = "";
        }

        return adId;
    }

    public static void getAdID(final Context context, final GetAdIdListener listener) {
        // new Handler() binds to the calling thread's Looper, so the caller must be on a thread
        // that has one, such as the main thread.
        final Handler handler = new Handler();
        new Thread(new AdIdFetcher(context, listener, handler)).start();
    }

    public static void getCustomerUserID(final IRGApplication.GetCustomerUserIDListener listener) {
        // With a cached id the listener is called synchronously on the caller's thread; otherwise
        // it is called later through the handler.
        if (!TextUtils.isEmpty(customerUserId)) {
            listener.onGetCustomerUserID(customerUserId);
            return;
        }

        final Handler handler = new Handler();
        new Thread(new CustomerUserIdFetcher(listener, handler)).start();
    }

    public static String getCustomerUserIDInWorkThread() {
        if (!TextUtils.isEmpty(customerUserId)) {
            return customerUserId;
        }

        customerUserId = IRGPreferenceHelper.create(IRGApplication.getContext(), "framework_application")
                .getStringInterProcess(UNIQUE_ID_KEY, "");

        // Fallback order is stored value, then advertising id, then installation UUID.
        if (TextUtils.isEmpty(customerUserId)) {
            String id = IRGAdUtils.getAdIDInWorkThread(IRGApplication.getContext());
            if (TextUtils.isEmpty(id)) {
                id = IRGApplication.getInstallationUUID();
            }

            // Re-reads the preference after the slow id lookup, so an id stored meanwhile wins and
            // only an empty slot is filled with the new one.
            String prefId = IRGPreferenceHelper.create(IRGApplication.getContext(), "framework_application")
                    .getStringInterProcess(UNIQUE_ID_KEY, "");

            if (TextUtils.isEmpty(prefId)) {
                customerUserId = id;

                IRGPreferenceHelper.create(IRGApplication.getContext(), "framework_application")
                        .putStringInterProcess(UNIQUE_ID_KEY, customerUserId);

            } else {
                customerUserId = prefId;
            }
        }

        return customerUserId;
    }

    public interface GetAdIdListener {
        void onGetAdIdSuccess(String adId);

        void onGetAdIdFailed();
    }
}
