package net.vallara.ads.base;

/**
 * For vendors whose SDK loads through one loader shared by the adapters: the adapter makes the ad
 * object that the shared loader fills.
 */
public final class AdProvider {
    private AdProvider() {
    }

    public interface AdFactory {
        Ad createAd(VendorConfig vendorConfig);
    }
}
