/*
 * Main-thread task posted by release. It reports the loss and frees the view unless preloading has
 * already been set.
 */
package net.vallara.ads.adadapter.AdcaffepandaInterstitialAdapter;

class ReleaseInterstitialTask implements Runnable {

    final AdcaffepandaInterstitialAdapter adapter;

    ReleaseInterstitialTask(AdcaffepandaInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyLossAndRelease();
    }

}
