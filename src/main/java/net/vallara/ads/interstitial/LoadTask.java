/*
 * Runnable queued by InterstitialAd.load; it carries the loader, listener and requested count to
 * the executor thread.
 */
package net.vallara.ads.interstitial;

class LoadTask implements Runnable {
    final InterstitialAd interstitialAd;
    final InterstitialAd.LoadListener listener;
    final int adCount;

    LoadTask(InterstitialAd interstitialAd, InterstitialAd.LoadListener loadListener, int count) {
        this.interstitialAd = interstitialAd;
        this.listener = loadListener;
        this.adCount = count;
    }

    @Override
    public void run() {
        // The conditional's type is LoadCallbackAdapter, so this calls the inherited load that
        // takes an AdLoader.LoadListener, not the overload that queued this task. A null listener
        // loads with no callback.
        interstitialAd.load(adCount, listener == null ? null : new LoadCallbackAdapter(this));
    }
}
