package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the Toutiao (Pangle) ad SDK (not on Maven Central): an express ad with its own
 * view, a plain panel with the code id on it. As a banner, rendering it reports its display and a
 * click on the view a click; as an interstitial, showing it reports its display, a click and its
 * dismissal, as a user who opens the ad and comes back would.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdDismiss();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView view;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, String codeId) {
        view = new TextView(context);
        view.setText(codeId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(v -> listener.onAdClicked(v, 1));
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getExpressAdView() {
        return view;
    }

    public void render() {
        handler.post(() -> listener.onAdShow(view, 1));
    }

    public void showInteractionExpressAd(Activity activity) {
        handler.post(() -> {
            listener.onAdShow(view, 2);
            listener.onAdClicked(view, 2);
            listener.onAdDismiss();
        });
    }

    public void destroy() {
        view.setOnClickListener(null);
    }
}
