/*
 * Callback that reports whether an interstitial ad is ready to show.
 */
package app.interstitial2;

public interface AdReadyCallback {
    void onResult(boolean success);
}
