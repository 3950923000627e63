package com.ad.adcaffe.Model;

import java.util.List;

/**
 * The creative of an ad (Gson model): its image urls, the landing or download url, a deep link,
 * the app it promotes, and the title, icon and call to action of a native ad.
 */
public class AdMaterial {
    public List<String> urls;
    public String ctaurl;
    public String deeplink;
    public String description;
    public String appname;
    public String title;
    public String icon;
    public String cta;
}
