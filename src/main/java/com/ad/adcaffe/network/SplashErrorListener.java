/*
 * Volley error callback for splash requests made by AdLoader. It ignores the VolleyError's
 * details, logs once, and reports a fixed "No Response from Server" exception to the caller's
 * AdListener.
 */
package com.ad.adcaffe.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SplashErrorListener implements Response.ErrorListener {

    final AdLoader loader;

    final AdLoader.AdListener listener;

    SplashErrorListener(AdLoader loader, AdLoader.AdListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(NetworkConstants.LOG_TAG, "init Splash Ad failed.");
        listener.onFailed(new Exception("No Response from Server"));
    }
}
