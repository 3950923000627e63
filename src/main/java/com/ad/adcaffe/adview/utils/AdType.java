package com.ad.adcaffe.adview.utils;

/**
 * The format of an ad view.
 */
public enum AdType {
    BANNER,
    INTERSTITIAL,
    SPLASH,
    REWARDEDVIDEO
}
