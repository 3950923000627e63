/*
 * Sends ad tracking pings. Each public track method takes either one URL or a URL list from an Ad
 * (deeplink tracers, video tracers or nurls). It fills in any placeholders and passes every URL to
 * track, which issues a GET through HttpClient's shared instance with a TrackCallback. A request
 * that fails comes back to trackDelay, which stores the URL in TrackPrefs under a timestamp key.
 * trackOpenApp also schedules a DeeplinkTrackTask, which reports deeplink success or failure five
 * seconds later.
 */
package com.ad.adcaffe.network;

import android.content.Context;
import android.os.Handler;

import com.ad.adcaffe.Model.Ad;

import net.vallara.ads.common.AdLog;

import java.util.ArrayList;

public class AdTracker {

    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;
    /**
     * Holds the application context so the tracker does not keep an Activity alive.
     * DeeplinkTrackTask also reads it to reach the manager.
     */
    Context context;

    public AdTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public void reportEvent(int type, float price, float min_bid_price, String network_name, String region_id) {
    }

    /**
     * A null or empty list does nothing. This matters because DeeplinkTrackTask passes the dpl
     * lists here without checking them.
     */
    void trackAll(ArrayList<String> trackList) {
        if (trackList == null || trackList.isEmpty()) {
            return;
        }
        for (String track : trackList) {
            track(track);
        }
    }

    private void track(String url) {
        HttpClient.getInstance().get(url, new TrackCallback(this, url));
    }

    public void trackOpenFallback(Ad ad) {
        if (ad == null) {
            return;
        }
        if (ad.deeplinktracers == null) {
            return;
        }
        if (ad.deeplinktracers.open_fallback_url != null && !ad.deeplinktracers.open_fallback_url.isEmpty()) {
            trackAll(ad.deeplinktracers.open_fallback_url);
        }
    }

    public void trackWithMacros(Ad ad, String label, String value) {
        // Each URL that UrlBuilder builds from the ad and value is sent as its own request.
        for (String url : UrlBuilder.buildTrackUrls(ad, context.getApplicationContext(), value)) {
            track(url);
        }
    }

    public void reportResult(UrlBuilder urlBuilder) {
    }

    public void trackDelay(String url){
        AdLog.info(NetworkConstants.LOG_TAG, "track delay:" + url);
        TrackPrefs.init(context);
        // Caps storage at 20 entries. With 20 stored, count() is 20 > 19, so every entry is
        // cleared and the store then holds only the new URL.
        if (TrackPrefs.getInstance(context).count() > 19)
            TrackPrefs.getInstance(context).clear();
        // The key is the current time in milliseconds. Two failures in the same millisecond share
        // a key, so the later URL replaces the earlier one.
        TrackPrefs.getInstance(context).putString(System.currentTimeMillis()+"", url);
    }

    public void trackResult(String url, int result, String placementID) {
        long reachtime = System.currentTimeMillis();
        // Each replace swaps every occurrence. For example, "r={resultcode}&t={reachtime}" with
        // result 3 becomes "r=3&t=" followed by the current millis.
        url = url.replace("{resultcode}", result+"");
        url = url.replace("{reachtime}", reachtime+"");
        url = url.replace("{placementid}", placementID);
        track(url);
    }

    public void trackClick(String click_track_url, boolean need_redirect){
        AdLog.info(NetworkConstants.LOG_TAG, "click_track_url: " + click_track_url + "; needRedirect=" + need_redirect);
        // An empty URL is skipped. need_redirect is only logged, and any other URL is sent
        // unchanged.
        if (click_track_url.length() < 1) {
            return;
        }
        track(click_track_url);
    }

    public void trackOpenApp(Ad ad) {
        if (ad == null) {
            return;
        }
        if (ad.deeplinktracers == null) {
            return;
        }
        if (ad.deeplinktracers.open_url_app != null && !ad.deeplinktracers.open_url_app.isEmpty()) {

            trackAll(ad.deeplinktracers.open_url_app);
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            // After 5000 ms the task checks whether the app went to the background and sends the
            // success or failure lists.
            handler.postDelayed(new DeeplinkTrackTask(this, ad), 5000);
        }

    }

    public void trackBreak(Ad ad) {
        if (ad == null) {
            return;
        }
        if (ad.videotracers == null) {
            return;
        }
        if (ad.videotracers.breaktracer != null&&!ad.videotracers.breaktracer.isEmpty()) {
            // One timestamp is taken before the loop, so every break URL in this call carries the
            // same client time.
            long clienttime = System.currentTimeMillis();
            for (String aim_trakcer : ad.videotracers.breaktracer) {
                // URLs of 19 characters or fewer are sent without the timestamp substitution.
                if (aim_trakcer.length() > 19) {
                    // 我们需要修改这个时间
                    aim_trakcer = aim_trakcer.replace("${CLIENT_TIMESTAMP}", clienttime + "");
                }
                track(aim_trakcer);
            }
        }
    }

    public void trackEnd(Ad ad){
        if (ad == null) {
            return;
        }
        if (ad.videotracers == null) {
            return;
        }
        if (ad.videotracers.endtracer != null && !ad.videotracers.endtracer.isEmpty()) {
            trackAll(ad.videotracers.endtracer);
        }
    }

    public void trackReward(Ad ad){
        if (ad == null) {
            return;
        }
        if (ad.videotracers == null) {
            return;
        }
        if (ad.videotracers.rewardtracer != null && !ad.videotracers.rewardtracer.isEmpty()) {
            trackAll(ad.videotracers.rewardtracer);
        }
    }

    public void trackNurls(Ad ad) {
        if (ad == null) {
            return;
        }
        // Only ads whose buyertype equals 2 send their nurls. Any other value returns without a
        // request.
        if (ad.buyertype != 2) {
            return;
        }
        if (ad.nurls != null) {
            for (String url : ad.nurls) {
                track(url);
            }
        }
    }

}
