package com.telnevex.commons.utils;

/**
 * Tells the callback, on the main handler, that a sync answer could not be read: a failure with
 * code 400.
 */
class BadRequestTask implements Runnable {
    final IRGSynchronizer sync;

    BadRequestTask(IRGSynchronizer sync) {
        this.sync = sync;
    }

    @Override
    public void run() {
        sync.callback.onSyncFailed(sync, IRGSynchronizer.HTTP_BAD_REQUEST);
    }
}
