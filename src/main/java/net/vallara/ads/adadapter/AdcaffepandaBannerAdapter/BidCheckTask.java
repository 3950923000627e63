/*
 * Chooses the bid path for the adapter's first placement from TrackCache: hasFirst selects banner,
 * then hasThird selects native, and otherwise the bid fails.
 */
package net.vallara.ads.adadapter.AdcaffepandaBannerAdapter;

import com.ad.adcaffe.network.TrackCache;

import net.vallara.ads.base.AdError;

class BidCheckTask implements Runnable {
    final AdcaffepandaBannerAdapter adapter;

    BidCheckTask(AdcaffepandaBannerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // The SDK decides whether the placement bids as a banner or as a native ad
        String placementId = adapter.vendorConfig.getPlacementIds()[0];
        // Banner is checked first, so a placement that has both entries bids as a banner.
        if (TrackCache.getInstance().hasFirst(placementId)) {
            adapter.isBanner = true;
            adapter.requestBannerBid();
        } else if (TrackCache.getInstance().hasThird(placementId)) {
            adapter.isBanner = false;
            adapter.requestNativeBid();
        } else {
            adapter.notifyBidFailed(AdError.create(90, "No banner ad bid"));
        }
    }
}
