/*
 * Looks up the customer user ID when run, then posts it, null included, to the given handler as a
 * CustomerUserIdResultPoster; with no listener the lookup still happens but nothing is posted.
 */
package com.welvanor.common.utils;

import android.os.Handler;

import com.telnevex.app.framework.IRGApplication;

final class CustomerUserIdFetcher implements Runnable {

    final IRGApplication.GetCustomerUserIDListener listener;
    final Handler handler;

    CustomerUserIdFetcher(IRGApplication.GetCustomerUserIDListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        String customerUserId = IRGAdUtils.getCustomerUserIDInWorkThread();
        if (listener != null) {
            handler.post(new CustomerUserIdResultPoster(this, customerUserId));
        }
    }
}
