/*
 * Timer callback: clears the updater's spent timer, then starts a remote config fetch.
 */
package com.welvanor.common.utils;

class UpdateTimerTask implements Runnable {
    final IRGRemoteConfigUpdater updater;
    UpdateTimerTask(IRGRemoteConfigUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        updater.timer = null;
        updater.fetchRemoteConfig();
    }
}
