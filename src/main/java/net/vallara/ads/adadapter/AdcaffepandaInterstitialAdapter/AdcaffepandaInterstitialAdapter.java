/*
 * Fits the Adcaffe interstitial SDK into the framework's bid-then-load adapter flow. onRequestBid
 * posts CreateInterstitialViewTask, and its bid listener stores the returned view in the
 * package-visible fields. onLoad then requires that view and posts InterstitialPreloadTask, which
 * sets preloading and hands the view to InterstitialListener to deliver the loaded ad. release and
 * the delayed bid expiry both end in notifyLossAndRelease, which reports a loss and frees the view
 * only while preloading is still false.
 */
package net.vallara.ads.adadapter.AdcaffepandaInterstitialAdapter;

import android.app.Application;
import android.content.Context;

import com.ad.adcaffe.adview.BidRequestListener;
import com.ad.adcaffe.adview.interstitial.InterstitialView;

import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.AdError;
import net.vallara.ads.placement.NetworkUtils;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.adcaffe.AdCommon;

public class AdcaffepandaInterstitialAdapter extends AdAdapter {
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

    private static final String TAG = "AdcaffepandaInterstitialAdapter";

    /**
     * Becomes true when InterstitialPreloadTask runs; after that, notifyLossAndRelease leaves the
     * view untouched.
     */
    boolean preloading = false;
    InterstitialView interstitialView;
    /**
     * Read from the view at preload time and copied onto the loaded ad as its eCPM and realtime
     * bidding price.
     */
    double price;
    /**
     * Each listener is created once per adapter. The bid listener goes to every requestBid, and
     * the ad listener replaces the view's listener at preload.
     */
    BidRequestListener bidListener = new InterstitialBidListener(this);
    InterstitialView.InterstitialAdListener interstitialListener = new InterstitialListener(this);

    public AdcaffepandaInterstitialAdapter(Context context, VendorConfig placement) {
        super(context, placement);
    }

    @Override
    protected void onRequestBid() {
        ThreadManager.getInstance().getMainHandler().post(new CreateInterstitialViewTask(this));
    }

    @Override
    public void release() {
        super.release();
        ThreadManager.getInstance().getMainHandler().post(new ReleaseInterstitialTask(this));
    }

    // Only a bid that was never loaded is reported as lost and released.
    final void notifyLossAndRelease() {
        if (interstitialView != null && !preloading) {
            // When the auction winner is known, its first placement id and eCPM are reported.
            // Otherwise an empty id and a price of 0 are sent.
            if (winnerVendorConfig != null) {
                AdLog.info(TAG, "placement name = " + winnerVendorConfig.getPlacementName() + " placement id  = " + winnerVendorConfig.getPlacementIds()[0] + " ecpm = " + winnerVendorConfig.getEcpm());
                interstitialView.notifyLoss(getPlacementKey(), winnerVendorConfig.getPlacementIds()[0], winnerVendorConfig.getEcpm(), "");
            } else {
                interstitialView.notifyLoss(getPlacementKey(), "", 0, "");
            }
            interstitialView.release();
        }
    }

    @Override
    protected boolean isSdkInitialized() {
        return AdCommon.isInitialized();
    }

    @Override
    public void onLoad() {
        // The checks run in this order: a bid must have produced a view, the placement must have
        // an id, and the required network must be available. Each failed check ends the load with
        // its own error.
        if (interstitialView == null) {
            AdLog.error("Adcaffepanda interstitial adapter should bid before loading");
            notifyLoadFailed(AdError.create(1, "Adcaffepanda interstitial adapter should bid before loading"));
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
        ThreadManager.getInstance().getMainHandler().post(new InterstitialPreloadTask(this));
    }

    @Override
    public void initDefaultParams() {
        vendorConfig.setDefaultParams(30 * 60, 100, 5);
    }
}
