/*
 * Runs the rewarded video SDK through a bid-then-load cycle for the ad framework. onRequestBid
 * posts a task to the main handler that creates the view and requests a bid. The bid callback then
 * stores the view in rewardedVideoView and reports its price. onLoad checks that a bid view, a
 * placement id and the required network exist, then posts the preload. The load listener wraps the
 * loaded view and returns it. Release or bid expiry posts releaseAd, which reports the loss only
 * if no load began, using the state in rewardedVideoView, loadStarted and bidPrice that these
 * tasks share.
 */
package net.vallara.ads.adadapter.AdcaffepandaRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.ad.adcaffe.adview.BidRequestListener;
import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoView;

import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.AdError;
import net.vallara.ads.placement.NetworkUtils;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.adcaffe.AdCommon;

public class AdcaffepandaRewardedVideoAdapter extends AdAdapter {

	private static final String TAG = "AdcaffepandaNativeAdapter";
	/**
	 * Set by PreloadAdTask; once it is true, releaseAd leaves the view alone because the view now
	 * belongs to the load.
	 */
	boolean loadStarted = false;
	RewardedVideoView rewardedVideoView;

	BidRequestListener bidListener;
	RewardedVideoView.RewardedvideoAdListener adListener;
	AdcaffeRewardedAd adWrapper;
	/**
	 * Price read at preload time and later given to the wrapper as its eCPM.
	 */
	double bidPrice;

	public AdcaffepandaRewardedVideoAdapter(Context context, VendorConfig cacheKey) {
		super(context, cacheKey);
		bidListener = new BidRequestCallback(this);
		adListener = new RewardedAdLoadListener(this);
	}

    public static boolean initSDK(Context context) {
        // Reports the SDK as unusable on API levels below 15.
        if (Build.VERSION.SDK_INT < 15) {
            AdLog.info(TAG, "create Ad, Adcaffe, SDK_INT < ICE_CREAM_SANDWICH_MR1, Return false!");
            return false;
        }
        return true;
    }

    public static void initializeSDK(Application application, Runnable callback) {
        AdCommon.initAsync(application, callback, ThreadManager.getInstance().getMainHandler());
    }

    @Override
    protected boolean isSdkInitialized() {
        return AdCommon.isInitialized();
    }

    @Override
    public void initDefaultParams() {
        vendorConfig.setDefaultParams(60 * 30, 100, 5);
    }

    @Override
    protected void onRequestBid() {
        // The view is created and the bid started later, on the main handler.
        ThreadManager.getInstance().getMainHandler().post(new RewardedRequestBidTask(this));
    }

    @Override
    public void release() {
        super.release();
        // SDK cleanup runs afterwards on the main handler, once the base release has returned.
        ThreadManager.getInstance().getMainHandler().post(new RewardedReleaseAdTask(this));
    }

    // Reports the lost auction and frees a bid ad that was never loaded.
    final void releaseAd() {
        // loadStarted guards the view: once PreloadAdTask has set it, the view is kept for the
        // loaded ad.
        if (rewardedVideoView != null && !loadStarted) {
            // With a known winner, the loss carries the winner's first placement id and eCPM;
            // otherwise empty strings and 0 are sent.
            if (winnerVendorConfig != null) {
                AdLog.info(TAG, "placement name = " + winnerVendorConfig.getPlacementName() + " placement id  = " + winnerVendorConfig.getPlacementIds()[0] + " ecpm = " + winnerVendorConfig.getEcpm());
                rewardedVideoView.notifyLoss(getVendorConfig().getVendorName(), winnerVendorConfig.getPlacementIds()[0], winnerVendorConfig.getEcpm(), "");
            } else {
                rewardedVideoView.notifyLoss(getVendorConfig().getVendorName(), "", 0, "");
            }

            rewardedVideoView.release();
        }
    }

	@Override
	public void onLoad() {
		// rewardedVideoView is only set by a bid response, so loading without a bid fails with
		// code 1.
		if (rewardedVideoView == null) {
			AdLog.error("Adcaffepanda interstitial adapter should bid before loading");
			notifyLoadFailed(AdError.create(1, "Adcaffepanda interstitial adapter should bid before loading"));
			return;
		}

		if (vendorConfig.getPlacementIds().length <= 0) {
			AdLog.error("Adcaffe RewardedVideo Adapter onLoad() must have plamentId");
			notifyLoadFailed(AdError.create(15));
			return;
		}

		// Fails with code 14 when the network the config requires is unavailable.
		boolean isPlacementIdExit = NetworkUtils.isNetworkAvailable(context, vendorConfig.getRequiredNetwork());
		if (!isPlacementIdExit) {
			notifyLoadFailed(AdError.create(14));
			return;
		}

		// The preload itself happens later on the main handler; see PreloadAdTask.
		ThreadManager.getInstance().getMainHandler().post(new PreloadAdTask(this));
	}
}
