package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK (not on Maven Central): an interstitial for one placement id. It
 * loads on the next turn of the main looper; shown, it reports its display, a click and its close,
 * as a user who opens the ad and comes back would.
 */
public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD() {
        handler.post(() -> {
            AdError error = AdError.ofLoad(activity);
            loaded = error == null;
            if (loaded) {
                listener.onADReceive();
            } else {
                listener.onNoAD(error);
            }
        });
    }

    public void show(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener.onADExposure();
            listener.onADClicked();
            listener.onADClosed();
        });
    }

    public void destroy() {
        loaded = false;
    }
}
