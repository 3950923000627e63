/*
 * Contract for one interstitial: prepare reports readiness, show displays it and release2 frees
 * it.
 */
package app.interstitial;

public interface InterstitialAd {
    void show(InterstitialCallback callback);

    void prepare(InterstitialResultCallback resultCallback);

    void clearCache();
    void release2();
    boolean isLoaded();
    boolean isDisplayed();
    String getAdSource();
}
