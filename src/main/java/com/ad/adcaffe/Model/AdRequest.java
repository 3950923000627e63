/*
 * Keeps the fields of both request kinds on one mutable object: plain setters fill the scalar
 * fields, and the add methods build the nested parts. addImp appends to a list, while addApp,
 * addDevice, addRegs and addUser each build a new object and replace the one before it. A caller
 * fills only what its kind of request uses, and the rest stay at Java defaults (null, 0).
 */
package com.ad.adcaffe.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A request to the network (Gson model). A strategy request names one placement's tag and ad
 * type, the strategy the app holds for it, and the app and user. A direct ad request (AdLoader)
 * is OpenRTB-like: its id, auction settings, the impressions asked for, the app, the device, regs
 * and user.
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

    public String id;
    public int at;
    public int test;
    public int tmax;
    public long ts;
    public List<Imp> imp;
    public App app;
    public Device device;
    public Regs regs;
    public User user;

    public void setId(String id) {
        this.id = id;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public void setTest(int test) {
        this.test = test;
    }

    public void setTmax(int tmax) {
        this.tmax = tmax;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    /**
     * Appends one impression per call, so two calls with the same tagid give two entries in imp;
     * the parameter mraBasis is stored in the field mrabasis.
     */
    public void addImp(String tagid, int w, int h, int type, long mra, int btype, long mraBasis, int bidfloor) {
        Imp item = new Imp();
        item.tagid = tagid;
        item.w = w;
        item.h = h;
        item.type = type;
        item.mra = mra;
        item.btype = btype;
        item.mrabasis = mraBasis;
        item.bidfloor = bidfloor;
        // imp stays null until the first addImp, so a request without impressions has no list at
        // all rather than an empty one, and Gson by default leaves null fields out of the JSON.
        if (imp == null) {
            imp = new ArrayList<>();
        }
        imp.add(item);
    }

    /**
     * Each call builds a new App, so calling it twice keeps only the second call's values; paid is
     * the one int among them.
     */
    public void addApp(String name, String ver, String bundle, String domain, String storeurl, String cat,
                       String keywords, String source, String publisher, String content, String sectioncat,
                       int paid, String privacypolicy) {
        app = new App();
        app.name = name;
        app.ver = ver;
        app.bundle = bundle;
        app.domain = domain;
        app.storeurl = storeurl;
        app.cat = cat;
        app.keywords = keywords;
        app.source = source;
        app.publisher = publisher;
        app.content = content;
        app.sectioncat = sectioncat;
        app.paid = paid;
        app.privacypolicy = privacypolicy;
    }

    /**
     * The eleven values go straight to Device.generateObject on a fresh Device; pxratio is a boxed
     * Integer, so a caller may pass null for it.
     */
    public void addDevice(String language, int dnt, String ua, int width, int height, Integer pxratio,
                          int connectiontype, String carrier, String ip, int devicetype, String sdkversion) {
        device = new Device();
        device.generateObject(language, dnt, ua, width, height, pxratio, connectiontype, carrier, ip, devicetype, sdkversion);
    }

    /**
     * Replaces any earlier regs; coppa is the only value it carries.
     */
    public void addRegs(int coppa) {
        regs = new Regs();
        regs.coppa = coppa;
    }

    /**
     * The id given here becomes user.id, separate from the request's own id set by setId; an
     * earlier user is replaced.
     */
    public void addUser(String id, String buyeruid) {
        user = new User();
        user.id = id;
        user.buyeruid = buyeruid;
    }

    /**
     * One impression asked for: its tag, size, type and bid floor, along with the mra and mrabasis
     * values passed to addImp.
     */
    public static class Imp {
        public String tagid;
        public int w;
        public int h;
        public int type;
        public long mra;
        public int btype;
        public long mrabasis;
        public int bidfloor;
    }

    public static class App {
        public String name;
        public String ver;
        public String bundle;
        public String domain;
        public String storeurl;
        public String cat;
        public String keywords;
        public String source;
        public String publisher;
        public String content;
        public String sectioncat;
        public int paid;
        public String privacypolicy;
    }

    public static class Regs {
        public int coppa;
    }

    public static class User {
        public String id;
        public String buyeruid;
    }
}
