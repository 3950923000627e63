package net.vallara.ads.loader.single;

import net.vallara.ads.base.AdError;

class TimeoutRunnable implements Runnable {

    final AdStrategy owner;

    TimeoutRunnable(AdStrategy a) {
        owner = a;
    }

    @Override
    public void run() {
        // Ends the whole load with AdError.create(3), whatever round is running.
        owner.onLoadFinished(AdError.create(3));
    }
}
