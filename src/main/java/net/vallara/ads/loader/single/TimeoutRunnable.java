package net.vallara.ads.loader.single;

import net.vallara.ads.base.AdErrors;

class TimeoutRunnable implements Runnable {

    final AdStrategy owner;

    TimeoutRunnable(AdStrategy a) {
        owner = a;
    }

    @Override
    public void run() {
        // Ends the whole load with AdErrors.create(3), whatever round is running.
        owner.onLoadFinished(AdErrors.create(3));
    }
}
