/*
 * Interstitial adapter that validates configuration and state, then posts an InterstitialLoadTask
 * carrying the ad type and current activity to the shared ThreadManager handler. onLoad checks, in
 * order, a global app id, a placement id, network availability and a tracked activity; each
 * failure reports an AdError and returns before anything is posted. SDK setup and the initialized
 * flag are shared through GdtAdCommon.
 */
package net.vallara.ads.adadapter.GdtInterstitialAdapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import net.vallara.ads.base.ActivityTracker;
import net.vallara.ads.vendor.GdtAdCommon;
import net.vallara.ads.placement.NetworkUtils;
import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.AdError;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.utils.ConfigUtils;

public class GdtInterstitialAdapter extends AdAdapter {
    public static final String TAG = "GdtInterstitialAdapter";

    String adVersion = "2_0";
    InterstitialListener listener;
    /**
     * Dereferenced by configureVideo, so it must be assigned before that method is called.
     */
    UnifiedInterstitialAD interstitialAD;

    public GdtInterstitialAdapter(Context context, VendorConfig vendorConfig) {
        super(context, vendorConfig);
    }

    /**
     * Returns false only when Build.VERSION.SDK_INT is below 9, logging the reason.
     */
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
     * Muting defaults to true when videoStartMuted is absent from the vendor params; policy value
     * 1 is set both in the VideoOption and directly on the ad.
     */
    final void configureVideo() {
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(ConfigUtils.optBoolean(vendorConfig.getParams(), true, new String[]{"videoStartMuted"}))
                .setAutoPlayPolicy(1)
                .build();
        interstitialAD.setVideoOption(option);
        interstitialAD.setVideoPlayPolicy(1);
    }

    @Override
    protected boolean isSdkInitialized() {
        return GdtAdCommon.isAlreadyInit();
    }

    @Override
    public void onLoad() {

        // The app id is read from global config at adAdapter.gdtinterstitial.appid with an empty
        // default, so a missing key fails with 15, the same code as a missing placement id.
        if(TextUtils.isEmpty(ConfigManager.optString("", new String[]{"adAdapter", "gdtinterstitial", "appid"}))){
            AdLog.debug("Gdt Interstitial Adapter onLoad() must have appId");
            notifyLoadFailed(AdError.create(15));
            return;
        }

        if (vendorConfig.getPlacementIds().length <= 0) {
            AdLog.debug("Gdt Interstitial Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdError.create(15));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context, vendorConfig.getRequiredNetwork())) {
            notifyLoadFailed(AdError.create(14));
            return;
        }

        Activity activity;
        // videoAdType defaults to "image" and is only carried to the task; it does not change
        // which checks run here.
        String adType = ConfigUtils.optString(vendorConfig.getParams(), "image", new String[]{"videoAdType"});

        // Every type takes the top activity from ActivityTracker. A null activity fails with 23
        // before anything is posted.
        activity = ActivityTracker.get();
        if (activity == null) {
            AdLog.error("Gdt Interstitial Adapter onLoad() must have activity");
            notifyLoadFailed(AdError.create(23));
            return;
        }

        ThreadManager.getInstance().getHandler().post(new InterstitialLoadTask(this, adType, activity));
    }

    @Override
    public void initDefaultParams() {
        vendorConfig.setDefaultParams(3600, 100, 5);
    }
}
