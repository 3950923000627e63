/*
 * Loads a splash through the Toutiao feed API and shows it by hand in the given container, racing
 * the load against a timer. run arms the timer first and then starts the feed load for the vendor
 * config's ad unit id. If the timer fires first, it sets timedOut and fails the splash with code
 * 4, and any later vendor callback sees the flag and returns. A vendor answer in time cancels the
 * timer and then either fails with a vendor error or builds a text view from the first ad and
 * registers it for display and click reports.
 */
package net.vallara.ads.adadapter.ToutiaoSplashAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.Collections;
import java.util.List;

import net.vallara.ads.base.AdError;
import net.vallara.ads.task.HandlerTimer;

/**
 * Loads a Toutiao feed ad for the splash ad's placement id and shows it as the splash: its title
 * and description fill the container, which reports the display and clicks. A load that takes
 * longer than the timeout fails with code 4.
 */
class SplashLoadTask implements Runnable, TTAdNative.FeedAdListener, TTFeedAd.AdInteractionListener {
    final ToutiaoSplashAd ad;
    final Activity activity;
    final ViewGroup container;
    final int timeout;
    private final HandlerTimer timer = new HandlerTimer();
    /**
     * Set only by the timer task; once it is true, both load callbacks return without doing
     * anything.
     */
    private volatile boolean timedOut;

    SplashLoadTask(ToutiaoSplashAd ad, Activity activity, ViewGroup container, int timeout) {
        this.ad = ad;
        this.activity = activity;
        this.container = container;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        // Armed before the load starts, so a load that never answers still ends with code 4 once
        // timeout has passed.
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                ad.notifyFailed(AdError.create(4));
            }
        }, timeout);
        // Unlike the other Toutiao loaders, this one requests the config's ad unit id rather than
        // its first placement id.
        AdSlot slot = new AdSlot.Builder().setCodeId(ad.getVendorConfig().getAdUnitId()).build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFeedAd(slot, this);
    }

    @Override
    public void onError(int code, String message) {
        // An answer that comes after the timeout is dropped, so the splash fails only once.
        if (timedOut) return;
        // Cancelling keeps the timer from failing the splash a second time after this outcome.
        timer.cancel();
        ad.notifyFailed(AdError.createVendorError("ToutiaoSplash", code + " " + message));
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        if (timedOut) return;
        timer.cancel();
        // Expects at least one ad; only the first is used and any others are ignored.
        TTFeedAd feedAd = ads.get(0);
        TextView view = new TextView(activity);
        view.setText(feedAd.getTitle() + "\n" + feedAd.getDescription());
        container.addView(view);
        // The whole container is registered for display reports, with the text view as the one
        // clickable view.
        feedAd.registerViewForInteraction(container, Collections.<View>singletonList(view), this);
        // Loaded is reported only after the text view is already in the container.
        ad.notifyLoaded();
    }

    @Override
    public void onAdClicked(View view, TTFeedAd feedAd) {
        ad.notifyClicked();
    }

    @Override
    public void onAdShow(TTFeedAd feedAd) {
        ad.notifyShown();
    }
}
