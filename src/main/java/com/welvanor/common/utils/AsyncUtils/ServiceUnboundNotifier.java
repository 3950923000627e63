/*
 * Posted by BindServiceHelper to call onServiceUnbound on the handler's thread, if a listener is
 * set when it runs.
 */
package com.welvanor.common.utils.AsyncUtils;

class ServiceUnboundNotifier implements Runnable {
    final BindServiceHelper helper;

    ServiceUnboundNotifier(BindServiceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        if (helper.listener != null) {
            helper.listener.onServiceUnbound();
        }
    }
}
