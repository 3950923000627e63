package com.telnevex.commons.utils;

/**
 * Tells the callback, on the main handler, that a sync answer could not be read: a failure with
 * code 400.
 */
class BadRequestTask extends SyncErrorTask {

    BadRequestTask(IRGSynchronizer sync) {
        super(sync, IRGSynchronizer.HTTP_BAD_REQUEST);
    }
}
