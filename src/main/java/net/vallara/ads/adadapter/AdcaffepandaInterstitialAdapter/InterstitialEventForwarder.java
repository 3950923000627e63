/*
 * Forwards the SDK's show, dismiss and click callbacks to the owning ad as displayed, closed and
 * clicked notifications. AdcaffeInterstitialAd installs it only after loading has finished, so the
 * load callbacks are left empty.
 */
package net.vallara.ads.adadapter.AdcaffepandaInterstitialAdapter;

import com.ad.adcaffe.adview.interstitial.InterstitialView;

class InterstitialEventForwarder implements InterstitialView.InterstitialAdListener {

    final AdcaffeInterstitialAd owner;

    InterstitialEventForwarder(AdcaffeInterstitialAd owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(InterstitialView interstitialView) {

    }

    @Override
    public void onNoAdAvailable(InterstitialView interstitialView) {

    }

    @Override
    public void onFail(Exception e) {

    }

    @Override
    public void onShow(InterstitialView interstitialView) {
        owner.notifyAdDisplayed();
    }

    @Override
    public void onDismiss(InterstitialView interstitialView) {
        owner.notifyAdClosed();
    }

    @Override
    public void onClick(InterstitialView interstitialView) {
        owner.notifyAdClicked();
    }

}
