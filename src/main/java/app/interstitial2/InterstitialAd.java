/*
 * Interstitial ad contract; in InterstitialAdController, load reports readiness and setListener
 * shows the held ad.
 */
package app.interstitial2;

public interface InterstitialAd {

    void setListener(InterstitialAdListener listener);

    void load(AdReadyCallback callback);

    boolean isDisplayed();

    String getAdSource();

    boolean isReady();

    void preloadAds();

    void release();

}
