/*
 * Holds the ad cache window: 1000 * 60 * 10 = 600000 ms, which is ten minutes.
 */
package com.ad.adcaffe.network;

public class CacheConfig {
    
    public static int cacheExpiryMillis = 1000 * 60 * 10;

    
}
