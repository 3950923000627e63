/*
 * Turns an HTTP response into exactly one listener call: either the response's "waterfall" array
 * with a null error, or an AdsError with a null waterfall.
 */
package net.vallara.ads.strategy;

import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.http.HttpRequest2;

import org.json.JSONArray;
import org.json.JSONObject;

class WaterfallRequestCallback implements HttpRequest2.ResponseListener {

    final WaterfallConfigRequest owner;

    WaterfallRequestCallback(WaterfallConfigRequest r) {
        owner = r;
    }

    @Override
    public void onSuccess(HttpRequest2 request) {
        int nStatusCode = -1;
        String strError = null;

        // A successful response with no JSON, or with no "waterfall" array, is reported as error
        // -1 "invalid response".
        if (request.isSuccess()) {
            JSONObject json = request.getJson();
            AdLog.info("WaterfallConfigRequest", "fetch waterfall tiers config - remoteJson: " + json);

            JSONArray tiers = null;
            if (json != null) {
                tiers = json.optJSONArray("waterfall");
            }

            if (tiers != null) {
                owner.listener.onResult(null, tiers);
                return;
            } else {
                nStatusCode = -1;
                strError = "invalid response";
            }
        } else {
            // An unsuccessful response is reported with its response message, and the code stays
            // -1 rather than the HTTP status.
            strError = request.getResponseMessage();
        }
        owner.listener.onResult(new AdsError(nStatusCode, strError), null);
    }

    @Override
    public void onFailure(HttpRequest2 request, AdsError error) {
        // Transport failures pass the request's own error through unchanged.
        owner.listener.onResult(error, null);
    }
}
