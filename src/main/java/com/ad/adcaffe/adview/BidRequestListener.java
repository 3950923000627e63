package com.ad.adcaffe.adview;

/**
 * The result of requestBid: the ad with the bid it took, or why there is none.
 */
public interface BidRequestListener {
    void onResponse(AdCaffeAd ad);

    void onFail(Exception e);
}
