/*
 * Posted to the main thread by checkUpgradeInfo when the cached force flag is set between remote
 * fetches; it calls upgrade(true) on every listener.
 */
package com.telnevex.commons.upgrade;

class ForceUpgradeNotifier implements Runnable {

    final IRGAppUpgradeMonitor monitor;

    ForceUpgradeNotifier(IRGAppUpgradeMonitor upgradeMonitor) {
        monitor = upgradeMonitor;
    }

    @Override
    public void run() {
        for (IRGAppUpgradeMonitor.AppUpgradeListener listener : monitor.listeners) {
            listener.upgrade(true);
        }
    }
}
