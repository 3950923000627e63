/*
 * Receives loader results for an InterstitialAdHolder: onReceived keeps the first ad of each
 * non-empty batch, and onFinished clears the loader and reports whether an ad is held.
 */
package app.interstitial;

import app.ads.interstitial.InterstitialAdWrapper;
import app.ads.interstitial.InterstitialLoaderWrapper;

import com.welvanor.common.utils.IRGLog;

import java.util.List;

class InterstitialLoadListener implements InterstitialLoaderWrapper.LoaderListener {
    final InterstitialAdHolder holder;

    InterstitialLoadListener(InterstitialAdHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onFinished() {
        // Clearing loader first lets a later prepare start a new load, even when no callback is
        // waiting.
        holder.loader = null;
        if (holder.loadedAd != null) {
            if (holder.resultCallback == null) {
                return;
            }
            holder.resultCallback.onResult(true);
        } else {
            if (holder.resultCallback == null) {
                return;
            }
            holder.resultCallback.onResult(false);
        }
    }

    @Override
    public void onReceived(List<InterstitialAdWrapper> list) {
        IRGLog.i("craft", "135");
        // A null or empty batch is ignored and any ad already held is kept. A newer batch releases
        // the earlier ad before replacing it, so the holder keeps one ad.
        if (list == null || list.isEmpty()) {
            return;
        }
        IRGLog.i("craft", "139");
        if (holder.loadedAd != null) {
            holder.loadedAd.release();
        }
        IRGLog.i("craft", "143");
        holder.loadedAd = list.get(0);
        IRGLog.i("craft", "145");
    }
}
