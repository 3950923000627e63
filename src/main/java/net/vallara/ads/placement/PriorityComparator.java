/*
 * Sorts controllers by fetch success rate, highest first, and among equal rates puts those with
 * fewer fetch calls first.
 */
package net.vallara.ads.placement;

import java.util.Comparator;

final class PriorityComparator implements Comparator<AdPlacementController> {
    @Override
    public int compare(AdPlacementController a, AdPlacementController b) {
        // With Float.compare's usual -1, 0 and 1 results, doubling makes the rate dominate.
        // Example: a higher rate with more calls gives 2*(-1)+1 = -1, so that controller still
        // sorts first.
        return Float.compare(b.getFetchSuccessRate(), a.getFetchSuccessRate()) * 2 +
                Float.compare(a.getCallFetchCount(), b.getCallFetchCount());
    }
}
