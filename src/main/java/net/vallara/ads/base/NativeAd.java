package net.vallara.ads.base;

/**
 * A native ad: one the app lays out itself.
 */
public abstract class NativeAd extends Ad {
    protected NativeAd(VendorConfig vendorConfig) {
        super(vendorConfig);
    }
}
