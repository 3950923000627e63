package com.ad.adcaffe.Model;

import java.util.List;

/**
 * The ads answered for one requested placement (Gson model).
 */
public class ResponseImp {
    public String placementid;
    public List<Ad> ads;

    public String getPlacementid() {
        return placementid;
    }

    public List<Ad> getAds() {
        return ads;
    }
}
