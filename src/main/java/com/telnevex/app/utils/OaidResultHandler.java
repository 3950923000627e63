/*
 * Turns the OAID result into the customer user id. A non-empty OAID is used with TYPE_OAID;
 * otherwise the id is "u:" plus the installation UUID with TYPE_INSTALLATION_UUID.
 * syncUniqueIdWithPreferences may then replace the value with a stored id before the listener is
 * notified on the caller's handler.
 */
package com.telnevex.app.utils;

import android.text.TextUtils;

import com.telnevex.app.framework.IRGApplication;

class OaidResultHandler implements IRGCustomerUserID.OAIDListener {
    final OaidFetchTask fetchTask;

    OaidResultHandler(OaidFetchTask task) {
        fetchTask = task;
    }

    @Override
    public void onResult(String oaid) {
        IRGCustomerUserID.uniqueId = !TextUtils.isEmpty(oaid) ? oaid : "u:" + IRGApplication.getInstallationUUID();
        IRGCustomerUserID.uniqueIdType= !TextUtils.isEmpty(oaid) ? IRGCustomerUserID.TYPE_OAID :IRGCustomerUserID.TYPE_INSTALLATION_UUID;
        // Persist value.
        IRGCustomerUserID.syncUniqueIdWithPreferences();
        // Post result to the caller's thread.
        fetchTask.loader.handler.post(new CustomerUserIdNotifier(this));
    }
}
