package com.ad.adcaffe.Model;

/**
 * A strategy request for one placement (Gson model): the request id, the placement's tag and ad
 * type, the strategy the app holds for it, and the app and user.
 */
public class AdRequest {
    public String bid;
    public String tagid;
    public String adtype;
    public int strategy_id;
    public long strategy_ts;
    public long strategy_expire;
    public String installid;
    public String country;
    public String appversion;
    public String segment;
    public String configversion;
    public String usergroup;
}
