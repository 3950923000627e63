package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK (not on Maven Central): a splash ad for one placement id. Fetched
 * into a container, it loads on the next turn of the main looper, puts a view of its own there
 * (the placement id as text) and reports its display; a click on the view reports a click.
 */
public class SplashAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        handler.post(() -> {
            AdError error = AdError.ofLoad(activity);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            TextView view = new TextView(activity);
            view.setText(posId);
            view.setOnClickListener(v -> listener.onADClicked());
            container.addView(view);
            listener.onADReceive();
            listener.onADExposure();
        });
    }
}
