/*
 * Shows one rewarded video over an activity. loadAd puts a loading overlay on the container. It
 * then either shows an idle ad from the standby pool at once, or creates a loader whose
 * RewardAdLoadListener shows the first ad it receives. The package-level fields are shared with
 * RewardAdCallback and RewardAdLoadListener, which forward ad events to listener and record the
 * reward, click, eCPM and vendor state. release cancels a pending load and frees the current ad.
 */
package com.elmevia.idle.cn.common.reward;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmevia.idle.R;
import com.elmevia.idle.executor.TaskExecutor;

import java.util.List;

import net.vallara.ads.base.ActivityTracker;
import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.rewarded.RewardedAdLoader;
import net.vallara.ads.rewarded.RewardedStandbyManager;

public class RewardVideoLoader {
    private static final String TAG = "RewardAdVideo";

    private View loadingView;
    Activity activity;
    private ViewGroup container;
    private String placement;
    boolean rewardReceived = false;
    boolean adClosed = false; // 激励广告是否关闭
    float ecpm;
    String vendorName;
    public RewardedAd.RewardedAdListener adCallback = new RewardAdCallback(this);

    RewardedAd rewardAd;
    private RewardedAdLoader adLoader;
    RewardedAd.RewardedAdListener listener;

    public RewardVideoLoader(Activity activity, ViewGroup container,String placement, RewardedAd.RewardedAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.placement = placement;
        this.listener = listener;
    }

    public RewardVideoLoader(Activity activity, String placement, RewardedAd.RewardedAdListener listener) {
        this.activity = activity;
        // With no container given, the overlay goes on the window's decor view so it covers the
        // whole screen.
        this.container = (ViewGroup)activity.getWindow().getDecorView();
        this.placement = placement;
        this.listener = listener;
    }

    final void removeLoadingView() {
        if (loadingView == null) {
            return;
        }
        // loadingView is kept after removal, so showLoadingView can reuse the inflated view on the
        // next load.
        container.removeView(loadingView);
    }

    private void showLoadingView() {
        if (loadingView == null) {
            // Inflated once with attachToRoot false, so the view takes the container's layout
            // params but is attached only by the addView below.
            loadingView = LayoutInflater.from(activity).inflate(R.layout.ad_loading_layout, container, false);
        }

        ViewGroup parent = (ViewGroup)loadingView.getParent();
        // The view is detached from any earlier parent first, because addView throws when the
        // child already has a parent.
        if (parent != null) {
            parent.removeView(loadingView);
        }

        container.addView(loadingView);
    }

    public void release() {
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }

        if (rewardAd != null) {
            rewardAd.release();
            rewardAd = null;
        }
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void loadAd() {
        ActivityTracker.set(activity);

        // Cleared on each load; RewardAdCallback sets it when the ad is clicked.
        adClosed = false;
        showLoadingView();
        // 如果缓存池里有闲置的广告对象，首先被复用
        List<RewardedAd> rewardAds = RewardedStandbyManager.getInstance().fetch(AdStrategyConfig.getInstance().getRewardStrategy(), 1);
        if (rewardAds != null && !rewardAds.isEmpty()) {
            Log.d(TAG, "rewardAds size: " + rewardAds.size());
            // Any earlier ad or pending load is freed before the pooled ad replaces rewardAd.
            release();
            rewardAd = rewardAds.get(0);

            rewardAd.setRewardedAdListener(adCallback);
            rewardAd.show(activity);

            TaskExecutor.schedule(() -> {
                removeLoadingView();
            }, 1000L);
        } else {
            if (adLoader != null) {
                adLoader.cancel();
                adLoader = null;
            }

            if (rewardAd != null) {
                rewardAd.release();
                rewardAd = null;
            }

            adLoader = RewardedStandbyManager.getInstance().createLoader(AdStrategyConfig.getInstance().getRewardStrategy());
            // Only one ad is requested; the listener shows it or reports the failure.
            adLoader.load(1, new RewardAdLoadListener(this));
        }
    }
}
