/*
 * Fits the Adcaffe native SDK into the framework's bid-then-load adapter flow. onRequestBid posts
 * RequestBidTask; NativeBidListener then stores the bid's AdCaffeNativeAd in nativeAd. onLoad
 * requires that ad and posts NativePreloadTask, which sets preloading and hands the ad to
 * NativeListener for delivery. release and the delayed bid expiry both end in
 * notifyLossAndRelease, which reports a loss and drops the reference only while preloading is
 * still false.
 */
package net.vallara.ads.adadapter.AdcaffepandaNativeAdapter;

import android.app.Application;
import android.content.Context;

import com.ad.adcaffe.adview.BidRequestListener;
import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;
import com.ad.adcaffe.adview.native_ad.NativeAdManager;

import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.AdError;
import net.vallara.ads.placement.NetworkUtils;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.adcaffe.AdCommon;

public class AdcaffepandaNativeAdapter extends AdAdapter {
    /**
     * Returns false below API level 15 (ICE_CREAM_SANDWICH_MR1), so only devices on 15 or newer
     * pass this check.
     */
    public static boolean initSDK(Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            AdLog.info(TAG, "create Ad, Adcaffe, SDK_INT < ICE_CREAM_SANDWICH_MR1, Return false!");
            return false;
        }
        return true;
    }

    /**
     * Passes the completion runnable and the main handler to the shared AdCommon initializer;
     * isSdkInitialized reads the same AdCommon state.
     */
    public static void initializeSDK(final Application application, Runnable runnable) {
        AdCommon.initAsync(application, runnable, ThreadManager.getInstance().getMainHandler());
    }

    private static final String TAG = "AdcaffepandaNativeAdapter";

    /**
     * Becomes true when NativePreloadTask runs; after that, notifyLossAndRelease keeps nativeAd.
     */
    boolean preloading = false;
    AdCaffeNativeAd nativeAd;
    /**
     * Read from the bid ad at preload time and copied onto the loaded ad as its eCPM and realtime
     * bidding price.
     */
    double price;
    BidRequestListener bidListener = new NativeBidListener(this);
    NativeAdManager.NativeAdListener nativeAdListener = new NativeListener(this);

    public AdcaffepandaNativeAdapter(Context context, VendorConfig placement) {
        super(context, placement);
    }

    @Override
    protected void onRequestBid() {
        ThreadManager.getInstance().getMainHandler().post(new RequestBidTask(this));
    }

    @Override
    public void release() {
        super.release();
        ThreadManager.getInstance().getMainHandler().post(new ReleaseAdTask(this));
    }

    // Only a bid that was never loaded is reported as lost and dropped.
    final void notifyLossAndRelease() {
        if (nativeAd != null && !preloading) {
            // When the auction winner is known, its first placement id and eCPM are reported.
            // Otherwise an empty id and a price of 0 are sent.
            if (winnerVendorConfig != null) {
                AdLog.info(TAG, "placement name = " + winnerVendorConfig.getPlacementName() + " placement id  = " + winnerVendorConfig.getPlacementIds()[0] + " ecpm = " + winnerVendorConfig.getEcpm());
                nativeAd.notifyLoss(getPlacementKey(), winnerVendorConfig.getPlacementIds()[0], winnerVendorConfig.getEcpm(), "");
            } else {
                nativeAd.notifyLoss(getPlacementKey(), "", 0, "");
            }
            // Dropping the reference is the only release step. A repeated call then does nothing,
            // and a later onLoad fails with the bid-before-load error.
            nativeAd = null;
        }
    }

    @Override
    protected boolean isSdkInitialized() {
        return AdCommon.isInitialized();
    }

    @Override
    public void onLoad() {
        // The checks run in this order: a bid must have produced an ad, the placement must have an
        // id, and the required network must be available. Each failed check ends the load with its
        // own error.
        if (nativeAd == null) {
            AdLog.error("Adcaffepanda native adapter should bid before loading");
            notifyLoadFailed(AdError.create(1, "Adcaffepanda native adapter should bid before loading"));
            return;
        }
        if (vendorConfig.getPlacementIds().length <= 0) {
            AdLog.error("Adcaffe Interstitial Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdError.create(15));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context, vendorConfig.getRequiredNetwork())) {
            notifyLoadFailed(AdError.create(14));
            return;
        }
        ThreadManager.getInstance().getMainHandler().post(new NativePreloadTask(this));
    }

    @Override
    public void initDefaultParams() {
        vendorConfig.setDefaultParams(30 * 60, 100, 5);
    }
}
