/*
 * Posted to the main thread by UpgradeConfigChecker after a fresh config marks this version as
 * forced; it calls upgrade(true) on every registered listener.
 */
package com.telnevex.commons.upgrade;

class ForceUpgradeDispatcher implements Runnable {

    final UpgradeConfigChecker task;

    ForceUpgradeDispatcher(UpgradeConfigChecker upgradeConfigChecker) {
        task = upgradeConfigChecker;
    }

    @Override
    public void run() {
        for (IRGAppUpgradeMonitor.AppUpgradeListener listener : task.monitor.listeners) {
            listener.upgrade(true);
        }
    }
}
