package net.vallara.ads.base;

import net.vallara.ads.placement.PlacementConfig;

/**
 * The vendor for an ad the strategy server already won for the placement: a bidder priced at the
 * server's bid.
 */
public class BidVendorConfig extends VendorConfig {
    private BidVendorConfig(String adapterName, String placementName, String placementId, float price,
                            PlacementConfig.VendorConfig vendorOptions) {
        super(adapterName, placementName, new String[]{placementId}, price, price, true, 1, 1, vendorOptions, null);
        setBidPrice(price);
    }

    public static BidVendorConfig create(String adapterName, String placementName, float price,
                                         PlacementConfig.VendorConfig vendorOptions, String placementId) {
        return new BidVendorConfig(adapterName, placementName, placementId, price, vendorOptions);
    }
}
