/*
 * Posted to the main thread by checkUpgradeInfo when the cached should-upgrade flag is set,
 * without a new fetch; it calls upgrade(false) on every listener.
 */
package com.telnevex.commons.upgrade;

class UpgradeAvailableNotifier implements Runnable {

    final IRGAppUpgradeMonitor monitor;

    UpgradeAvailableNotifier(IRGAppUpgradeMonitor versionUpdateDetector) {
        monitor = versionUpdateDetector;
    }

    @Override
    public void run() {
        for (IRGAppUpgradeMonitor.AppUpgradeListener listener : monitor.listeners) {
            listener.upgrade(false);
        }
    }
}
