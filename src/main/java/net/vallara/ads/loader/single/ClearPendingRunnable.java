/*
 * Drops the owner's delayStartTimer reference before starting the round, so no delayed start
 * appears pending.
 */
package net.vallara.ads.loader.single;

class ClearPendingRunnable implements Runnable {

    final AdStrategy owner;

    ClearPendingRunnable(AdStrategy strategy) {
        owner = strategy;
    }

    @Override
    public void run() {
        owner.delayStartTimer = null;
        owner.startRound();
    }
}
