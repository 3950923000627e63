/*
 * Handles an interstitial reply from AdLoader. It logs the raw JSON through AdLoader.logLong, so
 * long replies appear in full, then parses it with the loader's Gson into an
 * AdServerStrategyResponse. The first ad of the first impression goes to the caller's AdListener.
 * A missing adResp or a null first ad reports "No fill", and any exception reports "Load
 * Interstitial Error".
 */
package com.ad.adcaffe.network;

import android.util.Log;

import com.ad.adcaffe.Model.AdServerStrategyResponse;
import com.android.volley.Response;

import org.json.JSONObject;

class InterstitialResponseListener implements Response.Listener<JSONObject> {

    final AdLoader loader;

    final AdLoader.AdListener listener;

    InterstitialResponseListener(AdLoader loader, AdLoader.AdListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            AdLoader.logLong(response.toString());
            AdServerStrategyResponse adCaffeResponse = loader.gson.fromJson(response.toString(), AdServerStrategyResponse.class);
            if (adCaffeResponse.adResp != null) {
                // An empty imp or ads list makes get(0) throw. That is caught below and reported
                // as "Load Interstitial Error", not "No fill".
                if (adCaffeResponse.adResp.imp.get(0).ads.get(0) != null) {
                    listener.onSuccess(adCaffeResponse.adResp.imp.get(0).ads.get(0));
                } else {
                    listener.onFailed(new Exception("No fill"));
                }
            } else {
                Log.d(NetworkConstants.LOG_TAG, "No Interstitial Ad returns from server");
                listener.onFailed(new Exception("No fill"));
            }
        } catch (Exception e) {
            Log.d(NetworkConstants.LOG_TAG, "Load Interstitial Ad Error");
            listener.onFailed(new Exception("Load Interstitial Error"));
        }
    }
}
