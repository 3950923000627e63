package com.ad.adcaffe.adview;

/**
 * What an HTML creative calls on its view through the "adcaffejava" JavaScript bridge.
 */
public interface AdcaffeWebViewBridge {
    void showClose();

    void onPlayEnd();
}
