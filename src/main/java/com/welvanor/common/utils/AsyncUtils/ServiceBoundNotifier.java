/*
 * Posted by BindServiceHelper to call onServiceBound on the handler's thread. It reads the
 * listener and binder when it runs, not when it is posted.
 */
package com.welvanor.common.utils.AsyncUtils;

class ServiceBoundNotifier implements Runnable {
    final BindServiceHelper helper;

    ServiceBoundNotifier(BindServiceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (helper.listener != null) {
            helper.listener.onServiceBound(helper.binder);
        }
    }
}
