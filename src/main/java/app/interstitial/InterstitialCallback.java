/*
 * Display events passed to InterstitialAd.show and forwarded by InterstitialDisplayListener.
 */
package app.interstitial;

public interface InterstitialCallback {
    void onAdDisplayed();
    void onAdClosed();
    void onAdClicked();
}
