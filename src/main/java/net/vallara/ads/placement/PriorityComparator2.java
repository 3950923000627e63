/*
 * Orders priority callbacks by descending priority, so a sort with this comparator puts the
 * highest getPriority() first; the stored controller is never read by the comparison.
 */
package net.vallara.ads.placement;

import java.util.Comparator;

class PriorityComparator2 implements Comparator<AdPlacementController.PriorityCallback> {

    final AdPlacementController controller;

    PriorityComparator2(AdPlacementController adPlacementController) {
        controller = adPlacementController;
    }

    @Override
    public int compare(AdPlacementController.PriorityCallback priorityCallback, AdPlacementController.PriorityCallback priorityCallback2) {
        // Equal priorities compare as 0. For priorities (5, 3) the second is lower, so the result
        // is -1 and 5 sorts first.
        if (priorityCallback2.getPriority() == priorityCallback.getPriority()) {
            return 0;
        }
        return priorityCallback2.getPriority() > priorityCallback.getPriority() ? 1 : -1;
    }

}
