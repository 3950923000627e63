/*
 * Loads one reward ad for a placement, reports readiness through AdReadyCallback and shows the ad
 * once a listener is set. load() first takes an ad from RewardAdManager.fetchOne; failing that, it
 * starts a RewardAdLoader whose AdLoadCallback stores the result. Readiness from a held ad is
 * posted to the main thread through ShowAdRunnable. The expected order is load, wait for
 * onResult(true), then setListener, which attaches an AdEventListener and shows the ad on the
 * activity. release() cancels loading and drops the ad and both callbacks, and it also runs when
 * the ad closes.
 */
package app.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import app.rewardad.RewardAdLoader;
import app.rewardad.RewardAdManager;
import app.rewardad.RewardAdWrapper;
import app.util2.Analytics;

public class InterstitialAdController implements InterstitialAd {
    private static final String TAG = "DONE_INTERSTITIAL_AD";
    private Activity activity;
    private String placement;
    private boolean released;
    AdReadyCallback readyCallback;
    InterstitialAdListener listener;
    /**
     * Non-null while a loader is in use; load() starts no new one until AdLoadCallback.onFailed or
     * release() clears it.
     */
    RewardAdLoader loader;
    RewardAdWrapper loadedAd;
    /**
     * Set by AdEventListener.onAdDisplayed; neither this class nor release() resets it.
     */
    boolean displayed;
    long displayStartTime;


    /**
     * Package-private; InterstitialAdFactory.create builds it after marking the placement.
     */
    InterstitialAdController(Activity activity, String placement) {
        this.activity = activity;
        this.placement = placement;
    }

    @Override
    public void release() {
        IRGLog.d("DONE_INTERSTITIAL_AD", "release(), hasReleased " + this.released);
        this.released = true;
        RewardAdLoader loader = this.loader;
        if (loader != null) {
            loader.cancel();
            this.loader = null;
        }
        // Because the ad is dropped here, isReady returns false and getAdSource returns an empty
        // string afterward.
        if (loadedAd != null) {
            loadedAd.release();
            loadedAd = null;
        }
        readyCallback = null;
        listener = null;
    }

    @Override
    public void setListener(InterstitialAdListener listener) {
        // The event is logged on every call, even when no ad is held.
        Analytics.logEvent("CoinsPage_Video_Ad_Chance");
        this.listener = listener;
        // Without a held ad only the listener is stored. Nothing is shown, and a later load does
        // not show the ad on its own.
        if (loadedAd != null) {
            AdEventListener listener2 = new AdEventListener(this, listener);
            loadedAd.setRewardListener(listener2);
            loadedAd.show(activity);
        }
    }

    @Override
    public void load(AdReadyCallback readyCallback) {
        IRGLog.i("craft", "89");
        IRGLog.i("craft", "93");
        this.readyCallback = readyCallback;
        // Nothing starts while an ad is held or a loader exists. Only the callback is replaced, so
        // the newest caller is the one notified; with an ad held, ready is posted again.
        if (loadedAd != null) {
            if (readyCallback != null) {
                (new Handler(Looper.getMainLooper())).post(new ShowAdRunnable(this));
            }
        } else if (loader == null) {
            IRGLog.i("craft", "98");
            // Only the show_interstitial placement is marked here; InterstitialAdFactory.create
            // marks the placement as well.
            if (TextUtils.equals(this.placement, "show_interstitial")) {
                RewardAdManager.markLoaded("show_interstitial");
                IRGLog.i("craft", "106");
            }

            IRGLog.i("craft", "111");
            // A ready ad from the manager is used directly. Readiness is then posted rather than
            // called at once, so onResult runs later on the main thread.
            List<RewardAdWrapper> list = RewardAdManager.fetchOne(this.placement);
            if (list != null && !list.isEmpty()) {
                IRGLog.i("craft", "114");
                IRGLog.d("DONE_INTERSTITIAL_AD", "prepareInterstitialAd(), fetchAd, placement is main");
                loadedAd = list.get(0);
                if (readyCallback != null) {
                    (new Handler(Looper.getMainLooper())).post(new ShowAdRunnable(this));
                }

            } else {
                IRGLog.i("craft", "130");
                loader = RewardAdManager.createLoader(this.placement);
                loader.load(new AdLoadCallback(this));
            }
        }
    }

    @Override
    public boolean isDisplayed() {
        return this.displayed;
    }

    @Override
    public String getAdSource() {
        // Returns an empty string, not null, when no ad is held.
        return this.loadedAd == null ? "" : this.loadedAd.getVendorName();
    }

    @Override
    public boolean isReady() {
        return this.loadedAd != null;
    }

    @Override
    public void preloadAds() {
        // Requests one ad for the placement without changing loadedAd.
        RewardAdManager.preloadAppPlacement(1, this.placement);
    }


}
