/*
 * Mutable holder that pairs an Ad with the string key it is stored under.
 */
package com.ad.adcaffe.network;

import com.ad.adcaffe.Model.Ad;

public class AdRecord {
    private Ad ad;
    private String key;
    public AdRecord(Ad ad, String key){
        this.ad = ad;
        this.key = key;
    }

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public String getKey() {
        return key;
    }
}
