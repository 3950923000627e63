/*
 * Runs on the handler of the original getCustomerUserID caller. It hands the id and type held in
 * IRGCustomerUserID at run time, after any sync with preferences, to that caller's listener if one
 * was given.
 */
package com.telnevex.app.utils;

@SuppressWarnings("WeakerAccess")
class CustomerUserIdNotifier implements Runnable {
    final OaidResultHandler resultHandler;

    CustomerUserIdNotifier(OaidResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void run() {
        IRGCustomerUserID.CustomerUserIDListener cl = resultHandler.fetchTask.loader.listener;
        if (cl != null) {
            cl.onResult(IRGCustomerUserID.uniqueId, IRGCustomerUserID.uniqueIdType);
        }
    }
}
