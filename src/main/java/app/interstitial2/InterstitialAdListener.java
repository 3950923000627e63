/*
 * Callbacks for a shown interstitial, called by AdEventListener.
 */
package app.interstitial2;

public interface InterstitialAdListener {
    void onClosed();

    void onReward(int amount);

    void onDisplayed();

    void onClicked();
}
