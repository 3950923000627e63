package com.ad.adcaffe.Model;

import android.os.Build;

import com.ad.adcaffe.network.AdCaffeManager;

/**
 * The type Device.
 */
class Device {


    /**
     * The Language.
     */
    public String language;
    /**
     * The Dnt.
     */
    public int dnt;
    /**
     * The Ua.
     */
    public String ua;
    /**
     * The Os.
     */
    public String os;
    /**
     * The Osv.
     */
    public String osv;
    /**
     * The Connectiontype.
     */
    public int connectiontype;
    /**
     * The Devicetype.
     */
    public int devicetype;
    /**
     * The Make.
     */
    public String make;
    /**
     * The Model.
     */
    public String model;
    /**
     * The width.
     */
    public int w;
    /**
     * The height.
     */
    public int h;
    /**
     * The Pxratio.
     */
    public Integer pxratio;
    /**
     * The Carrier.
     */
    public String carrier;
    /**
     * The Ip.
     */
    public String ip;
    /**
     * The Sdkversion.
     */
    public String sdkversion;
    /**
     * The Ifa.
     */
    public String ifa;
    /**
     * The Ifatype.
     */
    public int ifatype;
    /**
     * The Adid.
     */
    public String adid;
    /**
     * The Oaid.
     */
    public String oaid;
    /**
     * The Mac.
     */
    public String mac;
    /**
     * The Ssid.
     */
    public String ssid;
    /**
     * The Wifi mac.
     */
    public String wifi_mac;

    /**
     * Generate object.
     *
     * @param language     the language
     * @param dnt          the dnt
     * @param ua           the ua
     * @param width        the width
     * @param height       the height
     * @param pxratio      the pxratio
     * @param connectiontype the connection type
     * @param carrier      the carrier
     * @param ip           the ip
     * @param devicetype   the devicetype
     * @param sdkversion   the sdkversion
     */
    public void generateObject(String language, int dnt, String ua, int width, int height,
                               Integer pxratio, int connectiontype, String carrier, String ip,
                               int devicetype, String sdkversion) {

        ifa = AdCaffeManager.mGaid;
        ifatype = AdCaffeManager.ifatype;
        adid = AdCaffeManager.mAdid;
        oaid = AdCaffeManager.mOaid;
        os = "android";
        osv = android.os.Build.VERSION.RELEASE;
        this.language = language;
        this.dnt = dnt;
        this.make = android.os.Build.MANUFACTURER;
        this.model = android.os.Build.MODEL;
        this.ua = ua;
        this.w = width;
        this.h = height;
        this.pxratio = pxratio;
        this.connectiontype = connectiontype;
        this.carrier = carrier;
        this.ip = ip;
        this.sdkversion = sdkversion;
        this.devicetype = devicetype;
        this.mac = AdCaffeManager.macAddress;
        this.ssid = AdCaffeManager.ssid;
        this.wifi_mac = AdCaffeManager.wifiMac;
    }

}
