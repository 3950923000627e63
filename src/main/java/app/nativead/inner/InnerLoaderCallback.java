/*
 * Adapts SDK load callbacks for an InnerNativeAdLoader into its InnerLoadListener. Each received
 * SDK ad is wrapped in an app NativeAd tagged with the loader's app and ad placements, and each
 * finish, with or without an error, becomes onLoadFinished followed by clearing the loader's
 * loading flag.
 */
package app.nativead.inner;

import com.welvanor.common.utils.IRGLog;

import java.util.ArrayList;
import java.util.List;

import app.nativead.NativeAd;

import net.vallara.ads.common.AdsError;
import net.vallara.ads.nativestandby.NativeAdLoader;

class InnerLoaderCallback implements NativeAdLoader.LoadCallback {
    final InnerNativeAdLoader loader;
    final InnerNativeAdLoader.InnerLoadListener listener;

    InnerLoaderCallback(InnerNativeAdLoader loader, InnerNativeAdLoader.InnerLoadListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onNativeAdsLoaded(NativeAdLoader nativeAdLoader, List<net.vallara.ads.base.NativeAd> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("InnerNativeAdLoader load() ");
        sb.append(loader.appPlacement);
        sb.append(" ");
        sb.append(loader.adPlacement);
        sb.append(" received");
        IRGLog.i("NativeAdWrapper", sb.toString());
        List<NativeAd> nativeAds = new ArrayList<>();
        for (net.vallara.ads.base.NativeAd ad : list) {
            nativeAds.add(new NativeAd(loader.appPlacement, loader.adPlacement, ad));
        }
        listener.onAdsLoaded(nativeAds);
    }

    @Override
    public void onLoadFailed(NativeAdLoader nativeAdLoader, AdsError adsError) {
        StringBuilder sb;
        // Runs before loading is cleared, so while the listener runs this loader still reports
        // loading and a cancel() on it would still reach PlacementAdLoader.
        listener.onLoadFinished();
        // The error only changes the log text; the listener is not told about it.
        if (adsError != null) {
            sb = new StringBuilder();
            sb.append("InnerNativeAdLoader load() ");
            sb.append(loader.appPlacement);
            sb.append(" ");
            sb.append(loader.adPlacement);
            sb.append(" finish wish error ");
            sb.append(adsError.getMessage());
        } else {
            sb = new StringBuilder();
            sb.append("InnerNativeAdLoader load() ");
            sb.append(loader.appPlacement);
            sb.append(" ");
            sb.append(loader.adPlacement);
            sb.append(" finish");
        }
        IRGLog.i("NativeAdWrapper", sb.toString());
        loader.loading = false;
    }
}
