/*
 * Handles a native reply from AdLoader. It logs the raw JSON and parses it with the loader's Gson
 * into an AdServerStrategyResponse. The first ad of the first impression goes to the caller's
 * AdListener, and a missing adResp or a null ad reports "No fill". Unlike the other formats, a
 * caught exception is printed and passed to onFailed unchanged.
 */
package com.ad.adcaffe.network;

import android.util.Log;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.Model.AdServerStrategyResponse;
import com.android.volley.Response;

import org.json.JSONObject;

class NativeResponseListener implements Response.Listener<JSONObject> {

    final AdLoader loader;

    final AdLoader.AdListener listener;

    NativeResponseListener(AdLoader loader, AdLoader.AdListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Log.d(NetworkConstants.LOG_TAG, response.toString());
            AdServerStrategyResponse adCaffeResponse = loader.gson.fromJson(response.toString(), AdServerStrategyResponse.class);
            if (adCaffeResponse.adResp != null) {
                // An empty imp or ads list throws here, so the caller receives an
                // IndexOutOfBoundsException through onFailed.
                Ad ad = adCaffeResponse.adResp.imp.get(0).ads.get(0);
                if (ad != null) {
                    listener.onSuccess(ad);
                } else {
                    listener.onFailed(new Exception("No fill"));
                }
            } else {
                Log.d(NetworkConstants.LOG_TAG, "No Native Ad returns from server");
                listener.onFailed(new Exception("No fill"));
            }
        } catch (Exception e) {
            Log.d(NetworkConstants.LOG_TAG, "Load Native Ad Error");
            e.printStackTrace();
            listener.onFailed(e);
        }
    }
}
