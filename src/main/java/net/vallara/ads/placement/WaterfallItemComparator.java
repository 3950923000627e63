package net.vallara.ads.placement;

import java.util.Comparator;

/**
 * Orders waterfall items by priority, lowest first; addVendor puts a new head item at the first
 * item's priority minus one.
 */
class WaterfallItemComparator implements Comparator<PlacementConfig.WaterfallItem> {
    final PlacementConfig.WaterfallConfig waterfall;

    WaterfallItemComparator(PlacementConfig.WaterfallConfig waterfall) {
        this.waterfall = waterfall;
    }

    @Override
    public int compare(PlacementConfig.WaterfallItem a, PlacementConfig.WaterfallItem b) {
        return Integer.compare(a.getPriority(), b.getPriority());
    }
}
