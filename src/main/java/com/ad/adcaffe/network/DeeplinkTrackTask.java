/*
 * Runnable posted by AdTracker.trackOpenApp. When it runs, it sends the ad's dpl_success URLs if
 * the app is in the background, and the dpl_failed URLs otherwise.
 */
package com.ad.adcaffe.network;

import com.ad.adcaffe.Model.Ad;

import java.util.ArrayList;

class DeeplinkTrackTask implements Runnable {

    final AdTracker tracker;
    final Ad ad;

    DeeplinkTrackTask(AdTracker tracker, Ad ad) {
        this.tracker = tracker;
        this.ad = ad;
    }

    @Override
    public void run() {
        // ad.deeplinktracers is non-null here because trackOpenApp posts this task only after
        // checking it.
        if (AdCaffeManager.getInstance(tracker.context).isAppBackground()) {
            tracker.trackAll(ad.deeplinktracers.dpl_success);
            return;
        }
        tracker.trackAll(ad.deeplinktracers.dpl_failed);
    }
}
