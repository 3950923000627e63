/*
 * Run as a Runnable, it requests one GDT express banner, full width with automatic height, and
 * then hears the vendor's callbacks. Loaded views become BannerAdViews, kept in adapter.bannerAds
 * and reported together. A miss becomes a vendor error carrying code and message. Exposure and
 * click name a view, which adapter.findAdView maps back to its BannerAdView.
 */
package net.vallara.ads.adadapter.GdtBannerAdapter;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.AdError;

/**
 * Loads one express banner for the adapter's first placement id; a video banner loads in the
 * given Activity. The display and click of each banner reach its BannerAdView.
 */
class BannerLoadTask implements Runnable, NativeExpressAD.NativeExpressADListener {
    final GdtBannerAdapter adapter;
    final boolean isVideo;
    final Activity activity;

    BannerLoadTask(GdtBannerAdapter adapter, boolean isVideo, Activity activity) {
        this.adapter = adapter;
        this.isVideo = isVideo;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A video banner is built with the Activity, any other with the adapter's context. Both
        // use only the first placement id.
        NativeExpressAD ad = new NativeExpressAD(isVideo ? activity : adapter.context,
                new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), adapter.vendorConfig.getPlacementIds()[0], this);
        if (isVideo) {
            ad.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(1).build());
        }
        ad.loadAD(1);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> views) {
        // A fresh list replaces the adapter's earlier bannerAds, and this same list is handed to
        // notifyAdsLoaded.
        adapter.bannerAds = new ArrayList<>();
        for (NativeExpressADView view : views) {
            adapter.bannerAds.add(new BannerAdView(adapter.vendorConfig, view));
        }
        adapter.notifyAdsLoaded(adapter.bannerAds);
    }

    @Override
    public void onNoAD(com.qq.e.comm.util.AdError error) {
        adapter.notifyLoadFailed(AdError.createVendorError("GdtBanner", error.getErrorCode() + " " + error.getErrorMsg()));
    }

    @Override
    public void onADExposure(NativeExpressADView view) {
        BannerAdView ad = adapter.findAdView(view);
        // When findAdView gives no BannerAdView for the view, the event is dropped.
        if (ad != null) {
            ad.notifyAdDisplayed();
        }
    }

    @Override
    public void onADClicked(NativeExpressADView view) {
        BannerAdView ad = adapter.findAdView(view);
        if (ad != null) {
            ad.notifyAdClicked();
        }
    }
}
