/*
 * Shared, mutable network settings: endpoint URLs, the publisher id that AdCaffeManager.init
 * overwrites, the log tag, a request counter and a timeout.
 */
package com.ad.adcaffe.network;

public class NetworkConstants {
    public static String AD_REQUEST_URL = "http://search.adserver.example/offlinead/v2/request";
    public static String AD_EVENT_URL = "http://search.adserver.example/offline/event/v1/showreq";
    public static String BUG_REPORT_URL = "http://monitor.adserver.example/bugtracer/bug/record";

    public static String MORPHEUS_URL = "http://api.adplatform.example/sapi/";
    public static String PUBLISHER_ID = "";

    public static String LOG_TAG = "AdCaffe";
    public static int requestCount = 0;


    /**
     * Timeout in milliseconds, 5000 ms being five seconds.
     */
    public static int TIMEOUT_MS = 5000;

}
