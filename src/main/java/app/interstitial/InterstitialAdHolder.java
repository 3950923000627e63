/*
 * Takes one interstitial for a placement from fetch to release. prepare first takes a cached ad
 * from InterstitialManagerWrapper.fetchOne and posts InterstitialShowTask to report success. If no
 * ad is cached, it starts a loader whose InterstitialLoadListener stores the received ad and
 * reports the outcome when loading finishes. show attaches an InterstitialDisplayListener, which
 * sets displayed and displayTime and calls release2 on close. The package-private fields are the
 * state those helper classes read and write.
 */
package app.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.ads.interstitial.InterstitialAdWrapper;
import app.ads.interstitial.InterstitialLoaderWrapper;
import app.ads.interstitial.InterstitialManagerWrapper;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

public class InterstitialAdHolder implements InterstitialAd {
    private static final String TAG = "DONE_INTERSTITIAL_AD";

    private boolean released;

    private Activity activity;
    private String placement;
    InterstitialLoaderWrapper loader;

    InterstitialAdWrapper loadedAd;

    InterstitialResultCallback resultCallback;
    InterstitialCallback displayCallback;
    boolean displayed;
    long displayTime;

    InterstitialAdHolder(Activity activity, String placement) {
        this.activity = activity;
        this.placement = placement;
    }

    /**
     * Cancels any running loader, frees the stored ad and clears both callbacks, so that late
     * loader or display events find null and report nothing. A second call finds everything null
     * and only sets released again.
     */
    @Override
    public void release2() {
        IRGLog.d(TAG, "release(), hasReleased " + released);

        released = true;
        if (loader != null) {
            loader.cancel();
            loader = null;
        }

        if (loadedAd != null) {
            loadedAd.release();
            loadedAd = null;
        }

        resultCallback = null;
        displayCallback = null;
    }

    @Override
    public void show(InterstitialCallback callback) {
        displayCallback = callback;
        if (loadedAd != null) {
            loadedAd.setListener(new InterstitialDisplayListener(this, callback));
            loadedAd.show(activity);
        }
    }

    @Override
    public void prepare(InterstitialResultCallback resultCallback) {
        IRGLog.i("craft", "89");

        IRGLog.i("craft", "93");
        this.resultCallback = resultCallback;

        // A second prepare starts nothing new. With an ad stored, it reports success again; while
        // a loader is running, the new callback waits for onFinished.
        if (loadedAd != null || loader != null) {
            if (loadedAd != null && this.resultCallback != null) {
                new Handler(Looper.getMainLooper()).post(new InterstitialShowTask(this));
            }
            return;
        }

        IRGLog.i("craft", "98");
        if (TextUtils.equals(placement, "show_interstitial")) {
            InterstitialManagerWrapper.recordAccessTime("show_interstitial");

            IRGLog.i("craft", "106");
        }

        IRGLog.i("craft", "111");
        // Only the first cached ad is kept, and a non-empty result means no network load is
        // started.
        List<InterstitialAdWrapper> manyInOneAd = InterstitialManagerWrapper.fetchOne(placement);

        if (manyInOneAd != null && !manyInOneAd.isEmpty()) {
            IRGLog.i("craft", "114");
            IRGLog.d(TAG, "prepareInterstitialAd(), fetchAd, placement is main");

            loadedAd = manyInOneAd.get(0);

            if (this.resultCallback != null) {
                // Posting to the main looper means onResult runs on the main thread, and when
                // prepare itself runs there, only after prepare has returned.
                new Handler(Looper.getMainLooper()).post(new InterstitialShowTask(this));
            }

            return;
        }

        IRGLog.i("craft", "130");
        // The listener clears loader in onFinished, which lets a later prepare start over after a
        // load that found nothing.
        loader = InterstitialManagerWrapper.createLoader(placement);
        loader.load(1, new InterstitialLoadListener(this));
    }

    @Override
    public void clearCache() {
        // Asks the manager to preload one ad for this placement; nothing held by this holder is
        // cleared.
        InterstitialManagerWrapper.preload(1, placement);
    }

    @Override
    public boolean isLoaded() {
        return loadedAd != null;
    }

    @Override
    public String getAdSource() {
        // An empty string when nothing is loaded, so callers never get null from this branch.
        if (loadedAd == null) {
            return "";
        }

        return loadedAd.getVendorName();
    }

    @Override
    public boolean isDisplayed() {
        return displayed;
    }
}
