/*
 * Shows one express ad at a time inside this layout, holding a loaded ad in pendingAd until the
 * switching rules let it replace the ad currently on screen (shownAd). Switch requests come from
 * the auto-refresh timer, visibility changes, app calls and placement-ready notifications. Each
 * request passes through shouldSwitch before switchAd either posts display of a fresh pending ad
 * or starts a one-ad load. showPendingAd then builds the ad view, wraps it in a container, records
 * the impression and plays a transition from the old view. The constructor registers a config
 * listener and a placement listener, and only destroy removes them and releases both ads.
 */
package net.vallara.ads.expressad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.AdShowRecorder;
import net.vallara.ads.base.Ad;
import net.vallara.ads.base.ContainerView;
import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.analytics.FirebaseEventReporter;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.annotation.PublicApi;
import net.vallara.ads.task.HandlerTimer;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.ProcessUtils;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.expressad.nativeview.NativeAdView;
import net.vallara.ads.expressad.transition.TransitionStyle;
import net.vallara.ads.placement.AdPlacementController;
import net.vallara.ads.placement.AdType;
import net.vallara.ads.placement.PlacementConfig;

/**
 * Express广告视图，支持自动轮播与抢占展示。
 */
@SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
public class ExpressAdView extends RelativeLayout implements AdPlacementController.PriorityCallback, VisibilityMonitor.VisibilityCallback {
    private static final String TAG = "AcbExpressAdView";
    // Key in customLayouts used by setCustomLayout, and the fallback when no layout is registered
    // for the ad's vendor.
    private static final String DEFAULT_VIEW_KEY = "default";
    // Side in dp of the square target size given to compressed native ads; at density 2.0 this
    // becomes 160 px.
    private static final int VIEW_SIZE_DP = 80;

    /**
     * 不自动刷新
     */
    public static final int REFRESH_NONE = 0;

    /**
     * 定时自动刷新
     */
    public static final int REFRESH_AUTO = 0x1;

    /**
     * 根据是否可见自动刷新
     */
    public static final int REFRESH_VISIBILITY = REFRESH_AUTO << 1;

    @SuppressWarnings("unused")
    public static final int REFRESH_INITIATIVE = 3;

    // Ranked origin of a switch request; switchAd keeps the highest rank seen in lastSwitchSource,
    // and once App is recorded cancelLoad(false) no longer cancels.
    enum SwitchSource {
        None(0),
        Auto(1),
        App(2);

        private int rank;

        SwitchSource(int rank) {
            this.rank = rank;
        }

        /**
         * Strictly greater, so an equal rank never replaces the stored one.
         */
        boolean isHigherThan(SwitchSource source) {
            return this.rank > source.rank;
        }
    }

    // Ranked cause of a switch; any reason above AutoSwitch may skip the minimum show time when
    // the placement config does not make it strict.
    enum SwitchReason {
        None(0),
        AutoSwitch(1),
        VisibilityChange(2),
        InitiativeSwitch(3);

        private int rank;

        SwitchReason(int value) {
            this.rank = value;
        }

        boolean isHigherThan(SwitchReason source) {
            return this.rank > source.rank;
        }
    }

    // Non-null while a load started by switchAd is running; switchAd starts no second load and
    // onAdReady schedules no preemption while it is set, and cancelLoad cancels and nulls it.
    ExpressAdController adLoader;

    // Set as the last step of destroy; shouldSwitch and onAdReady refuse to act once it is true.
    boolean destroyed;

    VisibilityMonitor visibilityTracker;

    // Shown before any ad, and used as the outgoing view of the first transition.
    View defaultView;

    private HandlerTimer refreshTimer;

    // Non-null while a preemption is scheduled, so onAdReady keeps at most one pending
    // PreemptionTask.
    HandlerTimer preemptTimer = null;

    // Result handed to FillListener.onFilledWithAd when no pending ad exists.
    AdsError fallbackAd;

    // Keys are vendor names lowercased with the ENGLISH locale, plus DEFAULT_VIEW_KEY.
    @SuppressWarnings("FieldMayBeFinal")
    private Map<String, ContainerView.CustomLayout> customLayouts = new HashMap<>();

    private PlacementConfig adConfig;

    // Loaded ad waiting for display; showPendingAd hands it to shownAd and nulls it, and switchAd
    // releases it once expired.
    ExpressAd pendingAd;

    private String sceneKey;

    // Copy of the gravity set on this view, applied to each new ad container.
    private int gravity = Gravity.CENTER;

    private AdChanceListener adChanceListener;

    ExpressAdViewListener expressAdViewListener;

    FillListener fillListener = null;

    EcpmListener ecpmListener;

    float displayedEcpm = 0;

    float displayedCpmInfo = 0;

    private String adPlacement;
    private int priority;
    // showPendingAd returns at once while this is true; finishRefreshing clears it.
    private boolean refreshing = false;

    /**
     * @see ExpressAdViewListener
     */
    public interface ExpressAdViewListener {

        /**
         * 广告被展示时回调
         *
         * @param expressAdView 相关AdView
         * @see ExpressAdView
         */
        void onAdShow(ExpressAdView expressAdView);

        /**
         * 广告被隐藏时回调
         *
         * @param expressAdView 相关AdView
         * @see ExpressAdView
         */
        void onAdHide(ExpressAdView expressAdView);

        /**
         * 广告被点击时回调
         *
         * @param expressAdView 相关AdView
         * @see ExpressAdView
         */
        void onAdClicked(ExpressAdView expressAdView);
    }

    /**
     * @see FillListener
     */
    public interface FillListener {

        /**
         * addFillListener后isAdReady() 为true时执行
         *
         * @param expressAdView 相关AdView
         * @param cpm           广告的CPM
         * @see ExpressAdView
         */
        void onFilledWithCpm(ExpressAdView expressAdView, float cpm);

        /**
         * 竞价失败，广告不可用时执行
         *
         * @param expressAdView 相关AdView
         * @param ad            广告请求结果
         * @see ExpressAdView
         */
        void onFilledWithAd(ExpressAdView expressAdView, AdsError ad);
    }

    /**
     * @see EcpmListener
     */
    public interface EcpmListener {

        /**
         * addEcpmListener时的cpm
         *
         * @param expressAdView 相关AdView
         * @param cpm           广告的CPM
         * @see ExpressAdView
         */
        void onEcpm(ExpressAdView expressAdView, float cpm);
    }

    /**
     * 广告机会监听
     */
    public interface AdChanceListener {

        /**
         * 每次广告机会出现时执行
         */
        void onAdChance();
    }

    // Pairs an ad with its container and times its display against the vendor's minimum show
    // seconds.
    class ShownAd {
        ExpressAd ad;
        View adView;

        private long shownAtMillis;
        private boolean forceExpired = false;

        private ShownAd(ExpressAd ad, View adView) {
            this.ad = ad;
            this.adView = adView;
            // -1 marks an ad that has not been shown yet.
            this.shownAtMillis = -1;
        }

        /**
         * Before display the full minimum is returned; afterwards the minimum minus elapsed time,
         * e.g. 30 s minimum shown 12 s ago gives 18000 ms, going negative past the minimum.
         */
        private int getRemainingMs() {
            if (shownAtMillis == -1) {
                return this.ad.getVendorConfig().getMinShowSeconds() * 1000;
            } else {
                return (int) (this.ad.getVendorConfig().getMinShowSeconds() * 1000 - (System.currentTimeMillis() - shownAtMillis));
            }
        }

        /**
         * An ad never counts as expired before markShown, even after forceExpire; after that
         * either the flag or reaching the minimum show time expires it.
         */
        private boolean isExpired() {
            if (shownAtMillis == -1) {
                return false;
            }
            return forceExpired || System.currentTimeMillis() - shownAtMillis >= this.ad.getVendorConfig().getMinShowSeconds() * 1000;
        }

        final void forceExpire() {
            this.forceExpired = true;
        }

        /**
         * Only the first call stamps the time, so repeated calls do not restart the minimum-show
         * clock.
         */
        private void markShown() {
            if (shownAtMillis == -1) {
                this.shownAtMillis = System.currentTimeMillis();
            }
        }
    }

    // Ad currently on screen; null until the first successful showPendingAd.
    @SuppressWarnings("WeakerAccess")
    ShownAd shownAd;

    private boolean hasDisplayed;
    // Bitmask of REFRESH_AUTO and REFRESH_VISIBILITY; with REFRESH_NONE only InitiativeSwitch can
    // pass shouldSwitch.
    int autoSwitchMode;
    private net.vallara.goldeneye.config.ConfigChangeListener configListener = new ConfigChangeListener(this);
    final String placementKey;

    /**
     * @param context      context
     * @param placementKey 广告位
     * @param adPlacement  标识不同的广告位
     */
    public ExpressAdView(@NonNull Context context, String placementKey, String adPlacement) {
        this(context, placementKey, adPlacement, 0);
    }

    /**
     * @param context      context
     * @param placementKey 广告位
     * @param adPlacement  标识不同的广告位
     * @param priority     广告优先级
     */
    public ExpressAdView(@NonNull Context context, String placementKey, String adPlacement, int priority) {
        super(context);
        // Fills the parent and centers content by default; setGravity also records the gravity for
        // later containers.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.CENTER);
        this.adPlacement = adPlacement;
        this.placementKey = placementKey;
        // Loaded before anything reads adConfig; later readers still check it for null.
        loadPlacementConfig(placementKey);
        autoSwitchMode = REFRESH_NONE;
        visibilityTracker = new VisibilityMonitor(this, this);
        this.priority = priority;
        // Both registrations here are undone only in destroy.
        ConfigManager.addListener(configListener);
        AdPlacementController placementController = ExpressAdManager.getInstance().getPlacementController(getContext(), placementKey);
        if (placementController != null) {
            placementController.addListener(this);
        }
        AdLog.debug(TAG, "new AcbExpressAdView");
    }

    // Rebuilds adConfig from the ConfigManager map stored for this express placement.
    void loadPlacementConfig(String placementKey) {
        Map map = ConfigManager.getMap(AdType.EXPRESS.getKey(), placementKey);
        adConfig = PlacementConfig.create(AdType.EXPRESS.getTypeName(), placementKey, map);
    }

    private interface AdLoadCallback {
        void onAdLoaded(ExpressAd ad);
    }

    // Raises the recorded reason and source, then shows a fresh pending ad, or drops an expired
    // one and starts a load if none is running; with a load already in flight it does nothing
    // more.
    void switchAd(SwitchSource source, SwitchReason reason) {
        if (reason.isHigherThan(lastSwitchReason)) {
            this.lastSwitchReason = reason;
        }
        if (source.isHigherThan(lastSwitchSource)) {
            this.lastSwitchSource = source;
        }
        // Built once so both the immediate post and the load result listener use the same task.
        ResetTask displayPendingAdTask = new ResetTask(this);

        if (pendingAd != null && !pendingAd.isExpired()) {
            // Posted on a Handler for the calling thread's looper, so display runs on a later turn
            // of that loop.
            new Handler().post(displayPendingAdTask);
            return;
        }

        if (pendingAd != null && pendingAd.isExpired()) {
            pendingAd.release();
            pendingAd = null;
        }

        if (adLoader == null) {
            adLoader = ExpressAdManager.getInstance().createLoader(placementKey);
            AdLog.debug(TAG, "start load ad");
            adLoader.load(1, new LoadResultListener(this, displayPendingAdTask));
        }
    }

    // A non-forced cancel is skipped once an App-sourced switch was recorded, keeping
    // app-requested loads alive across hide and mode changes; destroy forces it.
    private void cancelLoad(boolean force) {
        if (!force && lastSwitchSource == SwitchSource.App) {
            return;
        }
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
            cancelAutoLoad();
        }
    }

    // Nothing shown always allows preemption; otherwise the candidate cpm must exceed the shown
    // one and reach it times the preempt factor, e.g. shown 2.0 with factor 1.5 rejects 2.9 and
    // accepts 3.0.
    boolean canPreemptShow(float cpmInfo) {
        if (shownAd == null) {
            return true;
        }
        AdLog.info(TAG, "Can Preempt Show Ad = " + shownAd.ad.getCpmInfo());
        if (shownAd.ad.getCpmInfo() < cpmInfo) {
            VendorConfig vendorConfig = shownAd.ad.getVendorConfig();
            if (shownAd.ad.getCpmInfo() * vendorConfig.getPreemptFactor() <= cpmInfo) {
                return true;
            }
        }
        AdLog.debug(TAG, "Can not preempt show because CPM is not high enough");
        return false;
    }

    // With a refresh mode the view must be visible unless the reason is InitiativeSwitch, and the
    // shown ad must have met its minimum show time unless a higher reason is allowed to cut it
    // short; without a refresh mode only InitiativeSwitch can switch.
    @SuppressWarnings("SuspiciousNameCombination")
    boolean shouldSwitch(SwitchReason reason) {
        if (destroyed) {
            AdLog.debug(TAG, "Already Destroyed, should NOT.");
            return false;
        }
        String finalCheckLog = "";
        boolean finalResult = false;
        if (autoSwitchMode != REFRESH_NONE) {  // 处于需要刷新的状态
            if (!visibilityTracker.isVisible() && reason != SwitchReason.InitiativeSwitch) { // 不可见
                finalCheckLog = "Not visible, should NOT.";
            } else { // 可见
                if (shownAd == null) {
                    finalResult = true;
                    finalCheckLog = "No Ads showing, should SWITCH.";
                } else if ((adConfig != null && !adConfig.isStrictMinShowTime() && reason.isHigherThan(SwitchReason.AutoSwitch)) || shownAd.isExpired()) {
                    finalResult = true;
                    finalCheckLog = "ShownLongEnough, should SWITCH.";
                } else {
                    finalCheckLog = "Not ShownLongEnough, should NOT.";
                }
            }
        } else { // 不刷新
            if (reason == SwitchReason.InitiativeSwitch) {
                if (shownAd == null) {
                    finalResult = true;
                    finalCheckLog = "No Ads showing, should SWITCH.";
                } else if ((adConfig != null && !adConfig.isStrictMinShowTime() && reason.isHigherThan(SwitchReason.AutoSwitch)) || shownAd.isExpired()) {
                    finalResult = true;
                    finalCheckLog = "ShownLongEnough, should SWITCH.";
                } else {
                    finalCheckLog = "Not ShownLongEnough, should NOT.";
                }
            } else {
                finalCheckLog = "Not InitiativeRefreshAd, should NOT.";
            }
        }
        AdLog.debug(TAG, finalCheckLog);
        return finalResult;
    }

    // On rejection the refresh cycle is restarted; on acceptance it logs "placementKey$&reason",
    // tells the chance listener, then switches.
    final void refreshAd(SwitchSource source, SwitchReason reason) {
        if (!shouldSwitch(reason)) {
            resetRefresh();
            return;
        }
        String logValue = placementKey + "$&" + reason.toString();
        FirebaseEventReporter.logEvent("AcbAds_Info_ExpressAdViewRefresh", "refresh", logValue);
        if (this.adChanceListener != null) {
            adChanceListener.onAdChance();
        }
        AdLog.debug(TAG, "start switchAd");
        switchAd(source, reason);
    }

    // Turns pendingAd into the shown ad: it builds the view, adds its container, records the
    // impression, starts the show clock and plays the transition from the previous view.
    @SuppressWarnings("deprecation")
    final void showPendingAd(final SwitchReason reason) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (pendingAd == null) {
            finishRefreshing();
            return;
        }

        // Checked again because visibility or the shown ad's age may have changed since the load
        // was requested.
        if (!shouldSwitch(reason)) {
            finishRefreshing();
            return;
        }
        // Compressed native ads decode with RGB_565 and get an 80 dp square target plus a
        // full-width image of width/1.9; a 1080 px screen at density 3 gives 240x240 and 1080x568.
        if (adConfig != null && adConfig.isNeedCompressImage() && pendingAd instanceof NativeAdView) {
            ((NativeAdView) pendingAd).setBitmapConfig2(Bitmap.Config.RGB_565);

            DisplayMetrics metrics = getResources().getDisplayMetrics();

            int screenWidthPx = metrics.widthPixels;
            int eighty = (int) (VIEW_SIZE_DP * metrics.density);
            int twoPointOne = (int) (screenWidthPx / 1.9);
            ((NativeAdView) pendingAd).setTargetSizes(eighty, eighty, screenWidthPx, twoPointOne);
        }
        final View adView;
        if (pendingAd instanceof NativeAdView) {
            // Vendor-specific layout first, then the default one; both may be absent, leaving
            // customLayout null.
            ContainerView.CustomLayout customLayout = customLayouts.get(pendingAd.getVendorConfig().getVendorName().toLowerCase(Locale.ENGLISH));
            if (customLayout == null) {
                customLayout = customLayouts.get(DEFAULT_VIEW_KEY);
            }
            adView = ((NativeAdView) pendingAd).createView(getContext(), customLayout, adPlacement);
        } else {
            adView = pendingAd.createAdView(getContext());
        }
        // A view that cannot be built discards the ad and restarts the cycle, leaving shownAd
        // unchanged.
        if (adView == null) {
            pendingAd.release();
            pendingAd = null;
            finishRefreshing();
            return;
        }
        RelativeLayout container;
        // The manager's enabled flag decides whether the container is a vendor-aware
        // SingleExpressAdView or a plain layout.
        if (ExpressAdManager.getInstance().isEnabled()) {
            container = new SingleExpressAdView(getContext(), pendingAd.getVendorConfig());
        } else {
            container = new RelativeLayout(getContext());
        }
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.setGravity(gravity);
        container.addView(adView);
        // The new container goes over the existing children; the previous ad is kept as
        // lastShownAd for the transition.
        this.addView(container);

        ShownAd lastShownAd = shownAd;
        shownAd = new ShownAd(pendingAd, container);

        List<Ad> list = new ArrayList<>();
        list.add(pendingAd);
        AdShowRecorder.getInstance().recordShownAds(placementKey, list);

        shownAd.ad.setExpressAdListener(new AdShowListener(this));

        // Cleared before logShownAd, so the debug log reports no ad waiting.
        pendingAd = null;
        this.logShownAd();

        if (AdLog.isDebugBuild()) {
            Toast.makeText(getContext(), "ExpressAd Switching:[" + placementKey + "]", Toast.LENGTH_SHORT).show();
        }

        String logVendor = shownAd.ad.getVendorConfig().getVendorName().toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(logVendor) && (logVendor.endsWith("express") || logVendor.endsWith("banner"))) {
            Map<String, String> extra = new HashMap<>();
            extra.put(shownAd.ad.getVendorConfig().getAdUnitId(), "");
        }

        // Starts the minimum-show clock that shouldSwitch and onAdReady rely on.
        shownAd.markShown();

        hasDisplayed = true;
        ShowFinishedTask onShowFinishedRunnable = new ShowFinishedTask(this, lastShownAd);

        String switchAnimationStyle = null;
        if (adConfig != null) {
            switchAnimationStyle = adConfig.getSwitchAnimationStyle();
        }

        TransitionStyle transitionStyle = TransitionStyle.parse(switchAnimationStyle);
        // Without a measured size the transition waits for a global layout pass instead of playing
        // now.
        if (this.getMeasuredWidth() <= 0 || this.getMeasuredHeight() <= 0) {
            ViewTreeObserver v = this.getViewTreeObserver();
            v.addOnGlobalLayoutListener(new GlobalLayoutListener(this, transitionStyle, lastShownAd, onShowFinishedRunnable));
        } else {
            // The first switch animates out defaultView, which may be null.
            transitionStyle.play(this, lastShownAd == null ? this.defaultView : lastShownAd.adView, shownAd.adView, onShowFinishedRunnable);
        }
    }

    /**
     * 按广告位当前可用广告的cpm判断能否抢占展示
     */
    final boolean shouldPreemptShow() {
        // Without a placement controller the top cpm is taken as 0, which passes when no ad is
        // shown.
        AdPlacementController placementController = ExpressAdManager.getInstance().getPlacementController(getContext(), placementKey);
        return canPreemptShow(placementController == null ? 0 : placementController.getTopCpm());
    }

    // Interval in seconds turned into ms, e.g. 30 gives 30000; 0 without config.
    private int getRefreshIntervalInMs() {
        return adConfig == null ? 0 : adConfig.getAutoRefreshConfig().getInterval() * 1000;
    }

    private void cancelPreemptTimer() {
        if (preemptTimer != null) {
            preemptTimer.cancel();
            preemptTimer = null;
        }
    }

    // False when the config or its preemption section is missing.
    @SuppressWarnings("unused")
    final boolean isCloseable() {
        if (adConfig == null || adConfig.getShowPreemptionConfig() == null) {
            return false;
        }
        return adConfig.getShowPreemptionConfig().isEnabled();
    }

    // One-shot: reports the pending ad's cpm, or fallbackAd when nothing is pending, then drops
    // the listener.
    final void notifyFillListener() {
        if (fillListener != null) {
            if (pendingAd != null) {
                fillListener.onFilledWithCpm(this, pendingAd.getCpmInfo());
            } else {
                fillListener.onFilledWithAd(this, fallbackAd);
            }
            fillListener = null;
        }
    }

    // One-shot: with no pending ad the listener is dropped without being called.
    final void notifyEcpmListener() {
        if (ecpmListener != null) {
            if (pendingAd != null) {
                ecpmListener.onEcpm(this, pendingAd.getCpmInfo());
            }
            ecpmListener = null;
        }
    }

    // Re-requests a preloaded ad and restarts the refresh timer after each finished or rejected
    // switch.
    private void resetRefresh() {
        cancelAutoLoad();
        startRefreshTimer();
    }

    final void finishRefreshing() {
        refreshing = false;
        resetRefresh();
    }

    // switchAd only ever raises these, never lowers them.
    SwitchReason lastSwitchReason = SwitchReason.None;
    SwitchSource lastSwitchSource = SwitchSource.None;

    final void logShownAd() {
        if (!AdLog.isDebugBuild()) {
            return;
        }
        String str = "Showing ad : ";
        if (shownAd != null) {
            str = String.format("Showing ad : (vendor = %s, CPM = %f)", shownAd.ad.getVendorConfig().getVendorName(), shownAd.ad.getCpmInfo());
        }
        AdLog.debug(TAG, str);
        str = "toShow ad : ";
        if (pendingAd != null) {
            str = String.format("toShow ad : (vendor = %s, CPM = %f)", pendingAd.getVendorConfig().getVendorName(), pendingAd.getCpmInfo());
        }
        AdLog.debug(TAG, str);
    }

    // Needs auto refresh enabled in config and the REFRESH_AUTO bit; the old timer is cancelled
    // first so only one AutoSwitchTask is pending.
    private void startRefreshTimer() {
        if (adConfig == null || !adConfig.getAutoRefreshConfig().isEnabled()) {
            return;
        }

        if ((autoSwitchMode & REFRESH_AUTO) == 0) {
            return;
        }

        cancelRefreshTimer();
        refreshTimer = new HandlerTimer();
        refreshTimer.postDelayed(new AutoSwitchTask(this), getRefreshIntervalInMs());
    }

    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    // While the view switches by itself, the placement is asked to keep one ad ready for the next
    // switch (or preemption).
    private void cancelAutoLoad() {
        if (autoSwitchMode != REFRESH_NONE) {
            ExpressAdManager.getInstance().preload(1, placementKey);
        }
    }

    // On becoming visible the visibility bit triggers a refresh, and the auto bit restarts the
    // timer and refreshes at once when nothing is shown; on hiding, timers and non-App loads are
    // cancelled.
    @Override
    public void onVisibilityChanged() {
        if (visibilityTracker.isVisible()) {
            if ((autoSwitchMode & REFRESH_VISIBILITY) == REFRESH_VISIBILITY) {
                refreshAd(SwitchSource.Auto, SwitchReason.VisibilityChange);
            }

            if ((autoSwitchMode & REFRESH_AUTO) == REFRESH_AUTO) {
                startRefreshTimer();
                if (shownAd == null) {
                    refreshAd(SwitchSource.Auto, SwitchReason.AutoSwitch);
                }
            }
        } else {
            cancelRefreshTimer();
            cancelLoad(false);
            cancelPreemptTimer();
        }
    }

    /**
     * 用于自定义布局，按渠道设置。
     *
     * @param advertiser 渠道
     * @param layout     该渠道使用的布局
     */
    public void setLayoutForVendor(String advertiser, @NonNull ContainerView.CustomLayout layout) {
        // Lowercased the same way as the lookup in showPendingAd, so vendor names match regardless
        // of case.
        customLayouts.put(advertiser.toLowerCase(Locale.ENGLISH), layout);
    }

    /**
     * 用于支持竞价广告。addFillListener后当isAdReady() 为true时，你将获取到相关广告的cpm。
     * 如果广告不成功，ExpressAdView将收到广告返回的失败原因
     * 只会触发一次，触发之后就会抹掉这个Listener
     *
     * @param fillListener 填充结果监听
     * @see ExpressAdView.FillListener
     */
    @PublicApi
    public void addFillListener(FillListener fillListener) {
        // The work runs on ThreadManager; the listener fires once through notifyFillListener,
        // which then clears it.
        ThreadManager.getInstance().execute(new PrepareAdTask(this, fillListener));
    }

    /**
     * 用于支持竞价广告。
     * 注册ecpmListener后，你将收到广告的cpm
     * 只会触发一次，触发之后就会抹掉这个Listener
     *
     * @param ecpmListener cpm监听
     */
    @PublicApi
    public void addEcpmListener(EcpmListener ecpmListener) {
        ThreadManager.getInstance().execute(new SetPendingTask(this, ecpmListener));
    }

    /**
     * 用于高优先级广告的显示控制：
     * 在当前广告展示足够时间后尝试抢占展示
     */
    @Override
    public void onAdReady() {
        // Skips while loading, after destroy, or with a preemption already scheduled; otherwise
        // waits out the shown ad's remaining minimum time, e.g. 20 s minimum shown 5 s ago gives
        // 15000 ms, or 0 with nothing shown.
        if (adLoader != null) {
            AdLog.debug(TAG, "is loading ad，so not showPreemption");
            return;
        }
        if (destroyed) {
            AdLog.debug(TAG, "The expressAdView is destroyed, so not showPreemption");
            return;
        }
        if (preemptTimer != null) {
            AdLog.debug(TAG, "already delay showPreemption");
            return;
        }
        int delayInMs = 0;
        if (shownAd != null && !shownAd.isExpired()) {
            delayInMs = shownAd.getRemainingMs();
        }
        AdLog.debug(TAG, "delay " + delayInMs + "ms to preemptShow");

        preemptTimer = new HandlerTimer();
        preemptTimer.postDelayed(new PreemptionTask(this), delayInMs);
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Views, timers and the load are stopped before the ads are released and listeners
        // unregistered.
        removeAllViews();
        cancelRefreshTimer();
        cancelLoad(true);
        visibilityTracker.stopTracking();
        visibilityTracker.clearActivity();
        cancelPreemptTimer();

        if (shownAd != null) {
            shownAd.ad.release();
            // Clearing the animator listener stops a running transition from calling back into
            // this view.
            shownAd.adView.animate().setListener(null);
        }

        if (pendingAd != null) {
            pendingAd.release();
        }
        expressAdViewListener = null;
        ConfigManager.removeListener(configListener);
        AdPlacementController placementController = ExpressAdManager.getInstance().getPlacementController(getContext(), placementKey);
        if (placementController != null) {
            placementController.removeListener(this);
        }

        ProcessUtils.runSafely(new LeakWatchTask(this), "Canary");
        // Set last, after every release step has run.
        destroyed = true;
    }

    public boolean isAdReady() {
        // An expired pending ad does not count as ready even though it is still held.
        return pendingAd != null && !pendingAd.isExpired();
    }

    /**
     * 切换到下一个广告
     */
    @PublicApi
    public void showNextAd() {
        ThreadManager.getInstance().execute(new SwitchAdTask(this));
    }

    /**
     * 获取当前广告的cpmInfo
     *
     * @return cpmInfo
     */
    public float getAdDisplayedCpmInfo() {
        return displayedCpmInfo;
    }

    /**
     * 获取当前广告的ecpm
     *
     * @return ecpm
     */
    @SuppressWarnings("unused")
    public float getAdDisplayedEcpm() {
        return displayedEcpm;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        visibilityTracker.refresh();
    }

    /**
     * 添加广告机会监听
     *
     * @param adChanceListener listener
     */
    public void setAdChanceListener(AdChanceListener adChanceListener) {
        this.adChanceListener = adChanceListener;
    }

    /**
     * 设置自动刷新模式
     *
     * @param autoSwitchMode 轮播模式 默认是{@link #REFRESH_NONE}
     */
    @SuppressWarnings("WeakerAccess")
    public void setAutoSwitchAd(int autoSwitchMode) {
        // Unchanged modes are ignored; otherwise the timer follows the REFRESH_AUTO bit and
        // visibility tracking runs for any mode except REFRESH_NONE.
        if (this.autoSwitchMode != autoSwitchMode) {
            this.autoSwitchMode = autoSwitchMode;
            cancelLoad(false);
            if ((autoSwitchMode & REFRESH_AUTO) == 0) {
                cancelRefreshTimer();
            } else {
                startRefreshTimer();
            }
            if (autoSwitchMode == REFRESH_NONE) {
                visibilityTracker.stopTracking();
            } else {
                visibilityTracker.startTracking();
            }
        }
    }

    /**
     * 用于自定义布局。面向单一的形式。
     *
     * @param layout 默认使用的布局
     */
    public void setCustomLayout(@NonNull ContainerView.CustomLayout layout) {
        customLayouts.put(DEFAULT_VIEW_KEY, layout);
    }

    /**
     * 用于自定义预填充的View作为background，如果没有广告填充将展示该View
     *
     * @param defaultView 默认展示的View
     */
    public void setDefaultView(View defaultView) {
        this.defaultView = defaultView;
        // Before the first ad the view is added as a full-size child; afterwards it is only stored
        // for the next transition.
        if (!hasDisplayed) {
            defaultView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.addView(defaultView);
        }
    }

    /**
     * 生命周期回调
     *
     * @see ExpressAdViewListener
     */
    public void setExpressAdViewListener(ExpressAdViewListener expressAdViewListener) {
        this.expressAdViewListener = expressAdViewListener;
    }

    // The stored gravity is applied to containers created in showPendingAd.
    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        this.gravity = gravity;
    }
}
