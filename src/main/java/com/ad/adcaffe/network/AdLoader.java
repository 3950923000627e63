/*
 * Builds JSON ad requests for splash, banner, interstitial and native slots and posts them through
 * the Volley queue held by AdCaffeManager. Each load method fills a fresh AdRequest with one
 * impression for the slot, plus app, device, regs and user sections. It serializes the request
 * with the shared Gson instance and wraps it in an AdJsonRequest. The success and error handlers
 * for that request are the matching per-format listener classes. Those classes read this loader's
 * gson field to parse the reply, then report a single Ad or a failure to the caller's AdListener.
 */
package com.ad.adcaffe.network;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.Model.AdRequest;
import com.ad.adcaffe.adview.banner.BannerView;
import com.ad.adcaffe.adview.interstitial.InterstitialView;
import com.ad.adcaffe.adview.native_ad.NativeAdAdapter;
import com.ad.adcaffe.adview.utils.AdUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.gson.Gson;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {


    /**
     * Application context rather than the caller's, so a loader kept for a long time never holds
     * an Activity in memory.
     */
    private Context context;

    private AdTracker cache;

    /**
     * Package-private because every response listener parses the server reply with this same Gson
     * instance through its loader reference.
     */
    Gson gson;

    /**
     * Callback for one load call. The response listeners call onSuccess with the first ad of the
     * reply, or onFailed with a fixed-message exception; the native listener passes the caught
     * exception itself.
     */
    public interface AdListener {
        void onSuccess(Ad ad);
        void onFailed(Exception e);
    }

    /**
     * getApplicationContext is taken first, so the AdTracker is also built on the application
     * context.
     */
    public AdLoader(Context context) {
        this.context = context.getApplicationContext();
        cache = new AdTracker(this.context);
        gson = new Gson();
    }

    /**
     * Walks from the view's context through each wrapped base context until it meets an Activity.
     * Returns null when the chain ends at a context that is neither a wrapper nor an Activity.
     */
    private static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    public void init() {
        setup();
    }

    // Logcat truncates long entries, so the message is written in 4000-character chunks.
    public static void logLong(String message){
        // Example: a 9000-character message logs characters 0–3999, then 4000–7999, then
        // 8000–8999. The tag is "adcaffe11", because the two 1s are appended as text. An empty
        // message logs nothing.
        for (int i = 0; i<message.length(); i+=4000){
            if (message.length()<=i+4000){
                Log.i("adcaffe" + 1 + 1, message.substring(i));
            }else {
                Log.i("adcaffe" + 1 + 1, message.substring(i, i + 4000));
            }
        }
    }


    public void showBanner(BannerView bannerView, String slotId, String type) {
    }

    public void showInterstitial(InterstitialView interstitialView, String slotId, String type) {
    }

    public void setup() {
    }

    /**
     * Requests one splash impression with width and height 0 and type 4; the screen size goes only
     * into the device section. The reply is handled by SplashResponseListener or
     * SplashErrorListener.
     */
    public void loadSplashAd(final AdListener listener, String slotId) {
        // A new random UUID per call gives each request a distinct id.
        final String requestId = UUID.randomUUID().toString();
        final AdRequest request = new AdRequest();
        request.setId(requestId);
        request.setAt(1);
        request.setTest(0);
        request.setTmax(5000);

        int width = AdCaffeManager.getInstance(context).getScreenWidth();
        int height = AdCaffeManager.getInstance(context).getScreenHeight();

        int w = 0;
        int h = 0;
        int type = 4;
        long mra = 0;
        int btype = -1;
        long mraBasis = 0;

        request.addImp(slotId, w, h, type, mra, btype, mraBasis, 100);

        String app = this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()).toString();
        String ver = "" + AdCaffeManager.appVersionName;
        String pkg = this.context.getPackageName();

        request.addApp(app, ver, pkg, null, null, null, null, null, null, null, null, 0, null);
        // One clock read feeds both setTs and the bid hash, along with the slot id and package
        // name, so the timestamp sent always matches the one the bid was derived from.
        long ts = System.currentTimeMillis();
        String bid = UrlBuilder.hashRequestKey(ts+"", slotId, pkg);
        request.setTs(ts);
        request.setBid(bid);

        // getDisplayLanguage gives the language's display name in the default locale, such as
        // "English", not an ISO code.
        String language = Locale.getDefault().getDisplayLanguage();
        int connectionType = AdUtils.getNetworkType(context);
        String carrier = AdUtils.getCarrierName(context);
        String ip = AdUtils.getIPAddress(true);
        int dnt = AdUtils.getDeviceType(context);
        // For splash the last device argument is null, while the banner, interstitial and native
        // requests pass "1.0".
        request.addDevice(language, 0, AdCaffeManager.mUserAgent, width, height, null, connectionType, carrier, ip, dnt, null);
        request.addRegs(0);
        request.addUser(null, null);
        gson.toJson(request, AdRequest.class);
        try {
            // Gson writes the request to a JSON string, which is reparsed into the org.json
            // JSONObject that Volley takes as the body. On a JSONException only the stack trace is
            // printed and the listener receives no callback.
            JSONObject jsonBody = new JSONObject(gson.toJson(request, AdRequest.class));

            Request<JSONObject> splashRequest = new AdJsonRequest(Request.Method.POST, NetworkConstants.MORPHEUS_URL, jsonBody, new SplashResponseListener(this, listener), new SplashErrorListener(this, listener));
            // Volley's DefaultRetryPolicy(10000, 0, 1f) means a 10-second timeout, zero retries
            // and a backoff multiplier of 1. A timeout therefore goes straight to the error
            // listener.
            splashRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            AdCaffeManager.getInstance(context).addToRequestQueue(splashRequest);

            Log.d(NetworkConstants.LOG_TAG, "Start loading Splash Ad");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Banner slots ask for 320x50 by default, or 300x250 when isMediumRect is true, with
     * impression type 1. Results go to BannerResponseListener or BannerErrorListener.
     */
    public void loadBannerAd(final AdListener listener, String slotId, boolean isMediumRect) {
        final String requestId = UUID.randomUUID().toString();
        final AdRequest request = new AdRequest();
        request.setId(requestId);
        request.setAt(1);
        request.setTest(0);
        request.setTmax(5000);

        int width = AdCaffeManager.getInstance(context).getScreenWidth();
        int height = AdCaffeManager.getInstance(context).getScreenHeight();

        int w = 320;
        int h = 50;
        int type = 1;
        long mra = 0;
        int btype = -1;
        long mraBasis = 0;
        if (isMediumRect) {
            w = 300;
            h = 250;
        }
        request.addImp(slotId, w, h, type, mra, btype, mraBasis, 100);

        String app = this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()).toString();
        String ver = "" + AdCaffeManager.appVersionName;
        String pkg = this.context.getPackageName();

        request.addApp(app, ver, pkg, null, null, null, null, null, null, null, null, 0, null);
        long ts = System.currentTimeMillis();
        String bid = UrlBuilder.hashRequestKey(ts+"", slotId, pkg);
        request.setTs(ts);
        request.setBid(bid);

        String language = Locale.getDefault().getDisplayLanguage();
        int connectionType = AdUtils.getNetworkType(context);
        String carrier = AdUtils.getCarrierName(context);
        String ip = AdUtils.getIPAddress(true);
        int dnt = AdUtils.getDeviceType(context);
        request.addDevice(language, 0, AdCaffeManager.mUserAgent, width, height, null, connectionType, carrier, ip, dnt, "1.0");
        request.addRegs(0);
        request.addUser(null, null);
        gson.toJson(request, AdRequest.class);
        try {
            JSONObject jsonBody = new JSONObject(gson.toJson(request, AdRequest.class));

            Request<JSONObject> bannerRequest = new AdJsonRequest(Request.Method.POST, NetworkConstants.MORPHEUS_URL, jsonBody, new BannerResponseListener(this, listener), new BannerErrorListener(this, listener));
            bannerRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            AdCaffeManager.getInstance(context).addToRequestQueue(bannerRequest);

            Log.d(NetworkConstants.LOG_TAG, "LoadInterstitialToAdPool");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Interstitial slots send a 0x0 impression of type 2. This is the only format that passes
     * "Organic" in the app section.
     */
    public void loadInterstitialAd(final AdListener listener, String slotId) {
        final String requestId = UUID.randomUUID().toString();
        final AdRequest request = new AdRequest();
        request.setId(requestId);
        request.setAt(1);
        request.setTest(0);
        request.setTmax(5000);
        int width = AdCaffeManager.getInstance(context).getScreenWidth();
        int height = AdCaffeManager.getInstance(context).getScreenHeight();

        int w = 0;
        int h = 0;
        int type = 2;
        long mra = 0;
        int btype = -1;
        long mraBasis = 0;

        request.addImp(slotId, w, h, type, mra, btype, mraBasis, 100);

        String app = this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()).toString();
        String ver = "" + AdCaffeManager.appVersionName;
        String pkg = this.context.getPackageName();

        request.addApp(app, ver, pkg, null, null, null, null, "Organic", null, null, null, 0, null);
        long ts = System.currentTimeMillis();
        String bid = UrlBuilder.hashRequestKey(ts+"", slotId, pkg);
        request.setTs(ts);
        request.setBid(bid);

        String language = Locale.getDefault().getDisplayLanguage();
        int connectionType = AdUtils.getNetworkType(context);
        String carrier = AdUtils.getCarrierName(context);
        String ip = AdUtils.getIPAddress(true);
        int dnt = AdUtils.getDeviceType(context);
        request.addDevice(language, 0, AdCaffeManager.mUserAgent, width, height, null, connectionType, carrier, ip, dnt, "1.0");
        request.addRegs(0);
        request.addUser(null, null);
        gson.toJson(request, AdRequest.class);
        try {
            JSONObject jsonBody = new JSONObject(gson.toJson(request, AdRequest.class));

            Request<JSONObject> interstitialRequest = new AdJsonRequest(Request.Method.POST, NetworkConstants.MORPHEUS_URL, jsonBody, new InterstitialResponseListener(this, listener), new InterstitialErrorListener(this, listener));
            interstitialRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            AdCaffeManager.getInstance(context).addToRequestQueue(interstitialRequest);

            Log.d(NetworkConstants.LOG_TAG, "Start loading Interstitial Ad");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Native slots take the impression size from the adapter's material width and height, with
     * type 3. The full request JSON is logged before sending.
     */
    public void loadNativeAd(final AdListener listener, String slotId, NativeAdAdapter adapter) {
        final String requestId = UUID.randomUUID().toString();
        final AdRequest request = new AdRequest();
        request.setId(requestId);
        request.setAt(1);
        request.setTest(0);
        request.setTmax(5000);
        int width = AdCaffeManager.getInstance(context).getScreenWidth();
        int height = AdCaffeManager.getInstance(context).getScreenHeight();

        // adapter must be non-null, because its dimensions are read before any request is built.
        int w = adapter.getMaterialWidth();
        int h = adapter.getMaterialHeight();
        int type = 3;
        long mra = 0;
        int btype = -1;
        long mraBasis = 0;
        request.addImp(slotId, w, h, type, mra, btype, mraBasis, 100);

        String app = this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()).toString();
        String ver = "" + AdCaffeManager.appVersionName;
        String pkg = this.context.getPackageName();

        request.addApp(app, ver, pkg, null, null, null, null, null, null, null, null, 0, null);
        long ts = System.currentTimeMillis();
        String bid = UrlBuilder.hashRequestKey(ts+"", slotId, pkg);
        request.setTs(ts);
        request.setBid(bid);

        String language = Locale.getDefault().getDisplayLanguage();
        int connectionType = AdUtils.getNetworkType(context);
        String carrier = AdUtils.getCarrierName(context);
        String ip = AdUtils.getIPAddress(true);
        int dnt = AdUtils.getDeviceType(context);
        request.addDevice(language, 0, AdCaffeManager.mUserAgent, width, height, null, connectionType, carrier, ip, dnt, "1.0");
        request.addRegs(0);
        request.addUser(null, null);
        String json = gson.toJson(request, AdRequest.class);
        Log.d(NetworkConstants.LOG_TAG, json);
        try {
            JSONObject jsonBody = new JSONObject(gson.toJson(request, AdRequest.class));

            Request<JSONObject> nativeRequest = new AdJsonRequest(Request.Method.POST, NetworkConstants.MORPHEUS_URL, jsonBody, new NativeResponseListener(this, listener), new NativeErrorListener(this, listener));
            nativeRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            AdCaffeManager.getInstance(context).addToRequestQueue(nativeRequest);

            Log.d(NetworkConstants.LOG_TAG, "LoadNativeToAdPool");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void refillBanner() {
    }


    public void refillSplash() {
    }

    public void refillInterstitial() {
    }

    public void refillNative() {
    }

}
