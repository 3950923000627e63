package net.vallara.ads.fake;

import net.vallara.ads.base.NativeAd;
import net.vallara.ads.base.VendorConfig;

/**
 * A placeholder native ad, delivered when a placement has no fill and falls back to fake ads.
 */
public class FakeNativeAd extends NativeAd {
    public FakeNativeAd(VendorConfig vendorConfig) {
        super(vendorConfig);
    }
}
