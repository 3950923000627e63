package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the Toutiao (Pangle) ad SDK (not on Maven Central): a native (feed) ad, its texts
 * made from its code id and without images. Registered with the app's views, it reports its
 * display, and a click on one of the clickable views.
 */
public class TTFeedAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);
    }

    private final String codeId;

    TTFeedAd(String codeId) {
        this.codeId = codeId;
    }

    public String getTitle() {
        return codeId;
    }

    public String getDescription() {
        return "An ad for " + codeId;
    }

    public String getButtonText() {
        return "Open";
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdShow(this));
    }
}
