package com.ad.adcaffe.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad request of AdLoader (splash, banner, interstitial or native): a JSON body, a JSON reply,
 * sent with the device's WebView user agent.
 */
class AdJsonRequest extends JsonObjectRequest {
    AdJsonRequest(int method, String url, JSONObject body,
                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        headers.put("User-Agent", AdCaffeManager.mUserAgent);
        return headers;
    }
}
