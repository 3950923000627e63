package com.telnevex.commons.utils;

/**
 * Tells the callback, on the main handler, that a sync failed with the given code: the answer's
 * 400 or 500, an HTTP status, -1 without an answer, or a keep center error code.
 */
class SyncErrorTask implements Runnable {
    final IRGSynchronizer sync;
    final int code;

    SyncErrorTask(IRGSynchronizer sync, int code) {
        this.sync = sync;
        this.code = code;
    }

    @Override
    public void run() {
        sync.callback.onSyncFailed(sync, code);
    }
}
