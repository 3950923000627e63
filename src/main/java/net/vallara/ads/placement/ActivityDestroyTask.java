/*
 * Removes from a controller's ad pool every ad whose load activity is the given Activity object.
 */
package net.vallara.ads.placement;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.Ad;

class ActivityDestroyTask implements Runnable {
    final AdPlacementController controller;
    final Activity activity;

    ActivityDestroyTask(AdPlacementController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Matches are collected first and removed afterwards, because calling removeAd inside the
        // for-each over adPool could disturb the iteration. The list is only allocated once a
        // match appears.
        List<Ad> adsToRemove = null;
        for (Ad ad: controller.adPool) {
            // Identity comparison, so only the very same Activity instance matches.
            if (activity == ad.getLoadActivity()) {
                if (adsToRemove == null) {
                    adsToRemove = new ArrayList<>();
                }
                adsToRemove.add(ad);
            }
        }

        if (adsToRemove != null) {
            for (Ad ad : adsToRemove) {
                controller.removeAd(ad);
            }
        }
    }
}
