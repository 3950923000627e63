package com.ad.adcaffe.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad of the network as the servers send it (Gson model): its price and buyer, how it is shown
 * (an image of ad.urls, or the HTML markup adm when isadm is 1), where a click leads, and the
 * trackers fired on show, click, deep link and video events.
 */
public class Ad {
    public double price;
    public int buyertype;
    public int buyerid;
    public int ctatype;
    public int isadm;
    public int admtype;
    public String adm;
    public boolean redirect;
    public List<String> nurls;
    public List<String> imptrackers;
    public List<String> clicktrackers;
    public AdMaterial ad;
    public DeeplinkTracers deeplinktracers;
    public VideoTracers videotracers;

    public double getPrice() {
        return price;
    }

    public String getAdm() {
        return adm;
    }

    public static class DeeplinkTracers {
        public ArrayList<String> open_url_app;
        public ArrayList<String> open_fallback_url;
        public ArrayList<String> dpl_success;
        public ArrayList<String> dpl_failed;
    }

    public static class VideoTracers {
        public ArrayList<String> breaktracer;
        public ArrayList<String> endtracer;
        public ArrayList<String> rewardtracer;
    }
}
