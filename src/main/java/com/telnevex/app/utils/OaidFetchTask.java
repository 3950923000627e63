/*
 * Runs on the caller's handler after UserIdLoader. When no id was found it asks for the OAID
 * through OaidResultHandler; otherwise it hands the found id and type straight to the listener.
 */
package com.telnevex.app.utils;

import android.text.TextUtils;

class OaidFetchTask implements Runnable {
    final UserIdLoader loader;

    OaidFetchTask(UserIdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(IRGCustomerUserID.uniqueId)) {
            IRGCustomerUserID.getOAID(new OaidResultHandler(this));
        } else {
            IRGCustomerUserID.CustomerUserIDListener cl = loader.listener;
            if (cl != null) {
                cl.onResult(IRGCustomerUserID.uniqueId, IRGCustomerUserID.uniqueIdType);
            }
        }
    }
}
