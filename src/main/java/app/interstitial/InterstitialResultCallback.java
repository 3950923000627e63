/*
 * Receives true when an ad is ready to show, false when loading ends without one.
 */
package app.interstitial;

public interface InterstitialResultCallback {
    void onResult(boolean isAdPrepared);
}
