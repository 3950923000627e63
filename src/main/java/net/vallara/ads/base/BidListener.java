package net.vallara.ads.base;

import net.vallara.ads.common.AdsError;

/**
 * Hears the outcome of an adapter's bid.
 */
public interface BidListener {
    void onBidSuccess(double bidPrice);

    void onBidFailed(AdsError error);
}
