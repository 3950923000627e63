/*
 * Handles the reply to the strategy POST sent by StrategyManager.startRequest. A parsed response
 * that carries a strategy goes to applyAdResponse and then to applyStrategy. Every other outcome
 * ends the run through notifyEmpty: a 304, a parse failure, a null strategy, an unsuccessful
 * request or a transport failure.
 */
package net.vallara.ads.strategy;

import com.ad.adcaffe.Model.AdServerStrategyResponse;
import com.google.gson.Gson;

import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.http.HttpRequest2;

class ServerStrategyCallback implements HttpRequest2.ResponseListener {

    final StrategyManager controller;

    ServerStrategyCallback(StrategyManager StrategyManager) {
        controller = StrategyManager;
    }

    @Override
    public void onSuccess(HttpRequest2 httpRequest) {
        if (httpRequest.isSuccess()) {
            // A 304 (Not Modified) carries no body to parse, so the run ends empty and the cached
            // record is left as it is.
            if (httpRequest.getResponseCode() == 304) {
                controller.notifyEmpty();
                return;
            }
            Gson gson = new Gson();
            AdServerStrategyResponse adServerStrategyResp;
            try {
                adServerStrategyResp = gson.fromJson(httpRequest.getResponseString(), AdServerStrategyResponse.class);
            } catch (Exception e) {
                controller.notifyEmpty();
                return;
            }
            if (adServerStrategyResp != null && adServerStrategyResp.getStrategy() != null) {
                // The bid part is applied first because applyStrategy can go straight to loadAd,
                // which reads adResult.
                controller.applyAdResponse(adServerStrategyResp);
                controller.applyStrategy(adServerStrategyResp);
            } else {
                controller.notifyEmpty();
            }
        } else {
            controller.notifyEmpty();
            AdLog.logAd("ge-strategy cube connection failed");
        }
    }

    @Override
    public void onFailure(HttpRequest2 httpRequest, AdsError adsError) {
        AdLog.info("AdServerStrategy", "fetch remote config error : " + adsError.getMessage());
        controller.notifyEmpty();
        AdLog.logAd("ge-strategy cube connection failed");
    }

}
