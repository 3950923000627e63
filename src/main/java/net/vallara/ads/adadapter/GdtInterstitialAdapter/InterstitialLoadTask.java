package net.vallara.ads.adadapter.GdtInterstitialAdapter;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * Loads the GDT interstitial of the adapter's first placement id in the Activity; any type but
 * "image" is a video and gets the adapter's video settings.
 */
class InterstitialLoadTask implements Runnable {
    final GdtInterstitialAdapter adapter;
    final String adType;
    final Activity activity;

    InterstitialLoadTask(GdtInterstitialAdapter adapter, String adType, Activity activity) {
        this.adapter = adapter;
        this.adType = adType;
        this.activity = activity;
    }

    @Override
    public void run() {
        adapter.listener = new InterstitialListener(adapter);
        adapter.interstitialAD = new UnifiedInterstitialAD(activity, adapter.vendorConfig.getPlacementIds()[0], adapter.listener);
        if (!"image".equals(adType)) {
            adapter.configureVideo();
        }
        adapter.interstitialAD.loadAD();
    }
}
