/*
 * Orders SDK ads by CPM, highest first: 2.0 against 1.0 returns -1, so the 2.0 ad sorts ahead;
 * equal CPMs return 0.
 */
package app.nativead.inner;

import java.util.Comparator;

import net.vallara.ads.base.NativeAd;

final class CpmDescendingComparator implements Comparator<NativeAd> {
    @Override
    public int compare(NativeAd u, NativeAd u2) {
        if (u.getCpmInfo() > u2.getCpmInfo()) {
            return -1;
        }
        return u.getCpmInfo() < u2.getCpmInfo() ? 1 : 0;
    }
}
