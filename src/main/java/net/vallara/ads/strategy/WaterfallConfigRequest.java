/*
 * Fetches a waterfall for one strategy id with an HTTP GET and hands the outcome to a
 * WaterfallListener through WaterfallRequestCallback. Each fetch cancels and replaces the previous
 * request, so each instance keeps a reference to at most one request, and cancel drops it. The
 * base URL is static, so setBaseUrl changes it for later fetches of every instance.
 */
package net.vallara.ads.strategy;

import java.util.HashMap;

import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.config.AdcaffeUrls;
import net.vallara.ads.http.HttpRequest2;
import net.vallara.ads.http2.HttpClient;

import org.json.JSONArray;

public class WaterfallConfigRequest {
    private static final String TAG = "WaterfallConfigRequest";
    private static String baseUrl = AdcaffeUrls.STRATEGY_URL;

    public static void setBaseUrl(String baseUrl) {
        WaterfallConfigRequest.baseUrl = baseUrl;
    }

    WaterfallListener listener;
    private String placement;
    private int strategyId;
    private HttpRequest2 request;

    public interface WaterfallListener {
        /**
         * Request callback interface.
         *
         * @param error if error occurred, it will be AdsError instance. Otherwise error is null.
         */
        void onResult(AdsError error, JSONArray waterfall);
    }

    public WaterfallConfigRequest(String placement, int strategyId, WaterfallListener listener) {
        this.placement = placement;
        this.listener = listener;
        this.strategyId = strategyId;
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
            // Nulled so that a repeated cancel does nothing.
            request = null;
        }
    }

    /**
     * Request a tiers.
     *
     * @param timeout connect and read timeout, ignored when not positive
     */
    public void fetch(int timeout) {
        // Without a listener nothing is requested and no callback is made.
        if (this.listener == null) {
            AdLog.info(TAG, "you should set listener in construction");
            return;
        }

        // Cancels the earlier request from this instance before replacing it.
        if (request != null) {
            request.cancel();
        }

        request = new HttpRequest2(baseUrl, HttpClient.HttpMethod.GET);
        // A timeout of 0 or less keeps HttpRequest2's own timeouts.
        if (timeout > 0) {
            request.setConnectTimeout(timeout).setReadTimeout(timeout);
        }
        boolean bError = false;
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("strategyid", "" + strategyId);
            params.put("goldeneyeid", StrategyCache.getChannel());
        } catch (Exception ex) {
            ex.printStackTrace();
            bError = true;
        }
        // A failure while building the parameters is reported synchronously with code -1, and the
        // request is never started.
        if (bError) {
            listener.onResult(new AdsError(-1, "error parameter"), null);
        } else {
            request.setParams(params);
            request.setResponseListener(new WaterfallRequestCallback(this));
            request.start();
        }
    }
}
