/*
 * Registers the owning view with the Canary reference watcher when run.
 */
package net.vallara.ads.expressad;

import net.vallara.canary.Canary;

class LeakWatchTask implements Runnable {
    final ExpressAdView owner;

    LeakWatchTask(ExpressAdView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Canary.refWatcher.watch(owner);
    }
}
