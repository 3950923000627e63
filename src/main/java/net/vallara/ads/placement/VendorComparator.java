package net.vallara.ads.placement;

import java.util.Comparator;

import net.vallara.ads.base.VendorConfig;

/**
 * Orders the vendors of a waterfall item by CPM, highest first, as addVendor's search expects.
 */
class VendorComparator implements Comparator<VendorConfig> {
    final PlacementConfig.WaterfallConfig waterfall;

    VendorComparator(PlacementConfig.WaterfallConfig waterfall) {
        this.waterfall = waterfall;
    }

    @Override
    public int compare(VendorConfig a, VendorConfig b) {
        return Float.compare(b.getCpm(), a.getCpm());
    }
}
