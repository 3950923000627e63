package com.ad.adcaffe.adview;

/**
 * An ad of the network that has taken a bid: what a BidRequestListener receives. Each format's
 * view (and the native ad) is one.
 */
public interface AdCaffeAd {
}
