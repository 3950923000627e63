/*
 * Rewarded-video adapter that delegates loading and release to the RewardedVideoManager singleton,
 * keyed by the first placement id, with this adapter passed along. As an AdProvider.AdFactory it
 * also builds ad objects for a given VendorConfig. SDK setup and the initialized flag go through
 * GdtAdCommon.
 */
package net.vallara.ads.adadapter.GdtRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import net.vallara.ads.vendor.GdtAdCommon;
import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdProvider;
import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.AdError;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.common.AdLog;

public class GdtRewardedVideoAdapter extends AdAdapter implements AdProvider.AdFactory {
    public static final String TAG = "GdtRewardedVideoAdapter";

    public GdtRewardedVideoAdapter(Context context, VendorConfig vendorConfig) {
        super(context, vendorConfig);
    }

    public static boolean initSDK(Context context) {
        int systemVersion = Build.VERSION.SDK_INT;
        if (systemVersion < 9) {
            AdLog.debug("Failed to Create Ad, The Android version wasn't supported! Baidu support version is 9");
            return false;
        }
        return true;
    }


    public static void initializeSDK(Application application, Runnable ServiceRunnable) {
        GdtAdCommon.initialize(application, ServiceRunnable, ThreadManager.getInstance().getHandler());
    }

    /**
     * Uses the config passed in, not this adapter's own vendorConfig.
     */
    @Override
    public Ad createAd(VendorConfig adVendorConfig) {
        return new RewardedVideoAdListener(adVendorConfig);
    }

    @Override
    public void release() {
        super.release();
        // Guarded so an empty placement list skips the manager instead of indexing past the array;
        // the same first id as in onLoad is used.
        if (vendorConfig.getPlacementIds().length > 0) {
            RewardedVideoManager.getInstance().release(vendorConfig.getPlacementIds()[0], this);
        }
    }

    @Override
    protected boolean isSdkInitialized() {
        return GdtAdCommon.isAlreadyInit();
    }

    @Override
    public void onLoad() {

        // Only the placement check runs before delegation; network and activity are not checked
        // here.
        if (vendorConfig.getPlacementIds().length <= 0) {
            AdLog.debug("Gdt reward Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdError.create(15));
            return;
        }

        RewardedVideoManager.getInstance().load(vendorConfig.getPlacementIds()[0], this);
    }

    @Override
    public void initDefaultParams() {
        vendorConfig.setDefaultParams(3600, 100, 5);
    }
}
