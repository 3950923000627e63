/*
 * Drives one SDK InterstitialAd loader for a single ad placement and tags its results with the app
 * placement. load records the fetch time, sets loading and hands the SDK a LoaderListenerAdapter.
 * That adapter forwards results and clears loading when the SDK reports completion. cancel reaches
 * the SDK only while loading is set.
 */
package app.ads.interstitial.inner;

import androidx.annotation.NonNull;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

import app.ads.interstitial.InterstitialAdWrapper;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.interstitial.InterstitialAd;

/**
 * Wraps one InterstitialAd for a single ad placement. loading tracks an in-progress load so that
 * cancel() acts only then.
 */
public class InnerInterstitialAdLoader {
    String appPlacement;
    String adPlacement;
    private InterstitialAd adLoader;
    /**
     * Package-visible so that LoaderListenerAdapter can clear it when the SDK reports completion.
     */
    boolean loading;

    InnerInterstitialAdLoader(String appPlacement, String adPlacement, InterstitialAd ad) {
        this.adLoader = ad;
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    public interface LoadListener {
        void onLoaded(List<InterstitialAdWrapper> list);

        void onFailed(AdsError adsError);
    }

    public void cancel() {
        if (!loading) {
            return;
        }
        if (adLoader != null) {
            adLoader.cancel();
            IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdLoader cancel() adLoader appPlacement " + appPlacement + " adPlacement " + adPlacement);
        }
        // Cleared here too, so a second cancel returns early.
        loading = false;
    }

    public void load(int i, @NonNull LoadListener listener) {
        // The fetch time is recorded before the null check below, so it is stored even when no SDK
        // loader exists.
        InnerInterstitialAdManager.recordFetchTime(adPlacement);
        IRGLog.i("InterstitialAdWrapper", "InnerInterstitialAdLoader load() count " + i + " appPlacement " + appPlacement);
        loading = true;
        // Without an SDK loader nothing is requested, and the listener receives no callback.
        if (adLoader != null) {
            adLoader.load(i, new LoaderListenerAdapter(this, listener));
        }
    }
}
