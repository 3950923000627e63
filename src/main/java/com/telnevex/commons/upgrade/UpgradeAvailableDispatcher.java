/*
 * Posted to the main thread by UpgradeConfigChecker when a fresh config offers an optional
 * upgrade; it calls upgrade(false) on every registered listener.
 */
package com.telnevex.commons.upgrade;

class UpgradeAvailableDispatcher implements Runnable {

    final UpgradeConfigChecker task;

    UpgradeAvailableDispatcher(UpgradeConfigChecker upgradeConfigChecker) {
        task = upgradeConfigChecker;
    }

    @Override
    public void run() {
        for (IRGAppUpgradeMonitor.AppUpgradeListener listener : task.monitor.listeners) {
            listener.upgrade(false);
        }
    }
}
