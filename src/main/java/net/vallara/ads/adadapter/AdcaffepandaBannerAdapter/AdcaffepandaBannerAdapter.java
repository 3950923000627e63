/*
 * Bids for and loads one ad-SDK placement as either a banner or a native ad, with the choice made
 * again for each bid request. onRequestBid posts BidCheckTask, which sets isBanner and calls
 * requestBannerBid or requestNativeBid. The reply goes through BidListenerAdapter to
 * BidResponseTask, which stores the returned object in banner or nativeAd and reports its price.
 * onLoad then posts a preload task for that stored object, and its listener leads to
 * notifyAdsLoaded. An unused bid is reported lost and dropped by releaseAd, which is reached from
 * cancel or from the expiry timer set in BidResponseTask; all these tasks share the
 * package-private fields below through the ThreadManager handler.
 */
package net.vallara.ads.adadapter.AdcaffepandaBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.ad.adcaffe.adview.BidRequestListener;
import com.ad.adcaffe.adview.banner.BannerView;
import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;
import com.ad.adcaffe.adview.native_ad.NativeAdAdapter;
import com.ad.adcaffe.adview.native_ad.NativeAdManager;

import net.vallara.ads.adcaffe.AdCommon;
import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.AdError;
import net.vallara.ads.placement.NetworkUtils;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ThreadManager;

public class AdcaffepandaBannerAdapter extends AdAdapter {

    private static final String TAG = "AdcaffepandaNativeAdapter";
    /**
     * The preload tasks set this when a load begins; while it is true, releaseAd keeps the bid
     * object, so neither the expiry timer nor cancel drops an ad that is loading.
     */
    boolean loading = false;
    /**
     * Bid price read from the bid object at preload time; the loaded-ad tasks copy it, cast to
     * float, into the ad's eCPM and realtime bidding price.
     */
    double price;
    BannerView banner;
    AdCaffeNativeAd nativeAd;
    /**
     * Selects the banner or native path in onLoad and releaseAd; BidCheckTask sets it before each
     * bid, and BidResponseTask casts the reply by it, so the two must agree for the same bid.
     */
    boolean isBanner = true;

    /**
     * One listener instance serves both bid paths; it does not know which path it serves, and the
     * response task relies on isBanner for that.
     */
    private BidRequestListener bidListener = new BidListenerAdapter(this);
    NativeAdManager.NativeAdListener nativeListener = new NativeListenerAdapter(this);
    BannerView.BannerAdListener bannerListener = new BannerListenerAdapter2(this);

    public AdcaffepandaBannerAdapter(Context context, VendorConfig placement) {
        super(context, placement);
    }

    public static boolean initSDK(Context context) {
        // Below API level 15 this logs and returns false; it does no other setup, since real
        // initialization goes through initializeSDK.
        if (Build.VERSION.SDK_INT < 15) {
            AdLog.info(TAG, "create Ad, Adcaffe, SDK_INT < ICE_CREAM_SANDWICH_MR1, Return false!");
            return false;
        }
        return true;
    }

    public static void initializeSDK(Application applicationContext, Runnable callback) {
        // When the SDK is already initialized the callback runs at once; otherwise it runs after
        // an attempt, whether or not that attempt succeeded.
        AdCommon.initAsync(applicationContext, callback, ThreadManager.getInstance().getHandler());
    }

    final void requestBannerBid() {
        // Only the first placement id is bid on, and the reply arrives at bidListener rather than
        // here.
        banner = new BannerView(context);
        banner.requestBid(vendorConfig.getPlacementIds()[0], bidListener);
    }

    final void requestNativeBid() {
        nativeAd = new AdCaffeNativeAd(context);
        // The native object gets a NativeAdAdapter built from four fixed integers before its bid,
        // which, as on the banner path, uses the first placement id.
        nativeAd.setAdapter(new NativeAdAdapter(50, 50, 380, 200));
        nativeAd.requestBid(vendorConfig.getPlacementIds()[0], bidListener);
    }

    private void loadBanner() {
        // A null banner means no bid response is stored or releaseAd already dropped it; the load
        // then fails at once.
        if (banner == null) {
            AdLog.error("Adcaffepanda banner adapter should bid before loading");
            notifyLoadFailed(AdError.create(1, "Adcaffepanda banner adapter should bid before loading"));
            return;
        }
        if (vendorConfig.getPlacementIds().length <= 0) {
            AdLog.error("Adcaffe Interstitial Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdError.create(15));
            return;
        }
        // All three checks run before anything is posted, so a failure is reported without a
        // preceding notifyLoadStarted.
        if (!NetworkUtils.isNetworkAvailable(context, vendorConfig.getRequiredNetwork())) {
            notifyLoadFailed(AdError.create(14));
            return;
        }
        // BannerPreloadTask does the preload on the handler thread and sets loading before it
        // reports the start.
        ThreadManager.getInstance().getHandler().post(new BannerPreloadTask(this));
    }

    private void loadNative() {
        // Mirrors loadBanner for the native object: the same three checks in the same order with
        // the same error codes.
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
        ThreadManager.getInstance().getHandler().post(new NativePreloadTask(this));
    }

    // Reports an unused bid as lost and drops it
    final void releaseAd() {
        // Dispatches on isBanner, so it releases whichever object the latest bid check chose.
        if (isBanner) {
            releaseBanner();
        } else {
            releaseNative();
        }
    }

    private void releaseBanner() {
        // Skips when no bid is held or a load has begun; setting banner to null afterwards means a
        // second call, such as cancel after the expiry timer, finds null and sends no second loss
        // report.
        if (banner != null && !loading) {
            if (winnerVendorConfig != null) {
                AdLog.info(TAG, "placement name = " + winnerVendorConfig.getPlacementName() + " placement id  = " + winnerVendorConfig.getPlacementIds()[0] + " ecpm = " + winnerVendorConfig.getEcpm());
                // With a known winner, the loss report carries its first placement id and eCPM;
                // otherwise empty strings and 0.0 are sent.
                banner.notifyLoss(getPlacementKey(), winnerVendorConfig.getPlacementIds()[0], winnerVendorConfig.getEcpm(), "");
            } else {
                banner.notifyLoss(getPlacementKey(), "", 0.0, "");
            }
            banner = null;
        }
    }

    private void releaseNative() {
        // Same rule as releaseBanner, applied to the native object.
        if (nativeAd != null && !loading) {
            if (winnerVendorConfig != null) {
                AdLog.info(TAG, "placement name = " + winnerVendorConfig.getPlacementName() + " placement id  = " + winnerVendorConfig.getPlacementIds()[0] + " ecpm = " + winnerVendorConfig.getEcpm());
                nativeAd.notifyLoss(getPlacementKey(), winnerVendorConfig.getPlacementIds()[0], winnerVendorConfig.getEcpm(), "");
            } else {
                nativeAd.notifyLoss(getPlacementKey(), "", 0.0, "");
            }
            nativeAd = null;
        }
    }

    @Override
    protected void onRequestBid() {
        // The bid check runs on the handler thread rather than on the caller's.
        ThreadManager.getInstance().getHandler().post(new BidCheckTask(this));
    }

    @Override
    public void cancel() {
        super.cancel();
        // After the base cancel, the held bid is released on the handler thread, under the same
        // not-loading rule.
        ThreadManager.getInstance().getHandler().post(new BannerDispatchTask(this));
    }

    @Override
    protected boolean isSdkInitialized() {
        // Reads the flag that AdCommon sets only after the SDK init was given a non-empty app id.
        return AdCommon.isInitialized();
    }

    @Override
    public void onLoad() {
        if (isBanner) {
            loadBanner();
        } else {
            loadNative();
        }
    }

    @Override
    public void initDefaultParams() {
        vendorConfig.setDefaultParams(1800, 100, 5);
    }
}
