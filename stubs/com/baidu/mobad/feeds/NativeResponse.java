package com.baidu.mobad.feeds;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Baidu ad SDK (not on Maven Central): one native ad, its texts made from its
 * placement id and without images. Registered with the app's view, it reports its display, and a
 * click on the view.
 */
public class NativeResponse {
    public interface AdInteractionListener {
        void onADExposed();

        void onAdClick();
    }

    private final String placeId;

    NativeResponse(String placeId) {
        this.placeId = placeId;
    }

    public String getTitle() {
        return placeId;
    }

    public String getDesc() {
        return "An ad for " + placeId;
    }

    public void registerViewForInteraction(View view, AdInteractionListener listener) {
        view.setOnClickListener(v -> listener.onAdClick());
        new Handler(Looper.getMainLooper()).post(listener::onADExposed);
    }
}
