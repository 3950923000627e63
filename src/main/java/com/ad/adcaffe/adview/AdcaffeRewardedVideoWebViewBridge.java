package com.ad.adcaffe.adview;

/**
 * What a rewarded video's HTML creative calls on its view through the "adcaffejava" JavaScript
 * bridge.
 */
public interface AdcaffeRewardedVideoWebViewBridge {
    void showClose();
}
