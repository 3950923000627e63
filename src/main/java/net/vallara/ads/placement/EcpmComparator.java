/*
 * Orders ads by eCPM, highest first; equal eCPM compares as 0.
 */
package net.vallara.ads.placement;

import java.util.Comparator;

import net.vallara.ads.base.Ad;

class EcpmComparator implements Comparator<Ad> {
    final AdPlacementController controller;

    EcpmComparator(AdPlacementController controller) {
        this.controller = controller;
    }

    @Override
    public int compare(Ad a, Ad b) {
        if (b.getEcpm() == a.getEcpm()) {
            return 0;
        }
        // Returns 1 when b is higher so that b sorts ahead; eCPMs 2.0 and 5.0 sort as 5.0, 2.0.
        return b.getEcpm() > a.getEcpm() ? 1 : -1;
    }
}
