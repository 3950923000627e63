package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK (not on Maven Central): a rewarded video for one placement id. It
 * loads on the next turn of the main looper; shown, it reports its display, a click, the reward
 * and its close, as a user who watches it to the end would.
 */
public class RewardVideoAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            AdError error = AdError.ofLoad(context);
            loaded = error == null;
            if (loaded) {
                listener.onADLoad();
            } else {
                listener.onError(error);
            }
        });
    }

    public void showAD(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener.onADShow();
            listener.onADClick();
            listener.onReward();
            listener.onADClose();
        });
    }
}
