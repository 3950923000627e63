/*
 * Validates the Toutiao rewarded-video settings, the placement ids and the network, and on success
 * posts an AdLoadTask to the shared ThreadManager handler so loading starts after onLoad returns.
 * App id and app name are read from ConfigManager under adAdapter/toutiaorewardedvideo. A failed
 * check reports through notifyLoadFailed, with code 15 for missing settings and 14 when
 * NetworkUtils reports the required network unavailable. SDK set-up and the initialized state are
 * both delegated to ToutiaoSdkHelper.
 */
package net.vallara.ads.adadapter.ToutiaoRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.AdError;
import net.vallara.ads.placement.NetworkUtils;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.sdk.ToutiaoSdkHelper;

public class ToutiaoRewardedVideoAdapter extends AdAdapter {
    private final static String TAG = "ToutiaoRewardedVideoAdapter";
    public ToutiaoRewardedVideoAdapter(Context context, VendorConfig config) {
        super(context, config);

    }

    /**
     * Always true; no SDK work happens here.
     */
    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(final Application application, @Nullable final Runnable finish) {
        ToutiaoSdkHelper.initialize(application, finish, ThreadManager.getInstance().getHandler());
    }

    @Override
    protected boolean isSdkInitialized() {
        return ToutiaoSdkHelper.isInitialized();
    }

    @Override
    public void onLoad() {
        String toutiaoRewardedVideoAppId = ConfigManager.optString("","adAdapter","toutiaorewardedvideo","appid");
        String toutiaoRewardedVideoAppName = ConfigManager.optString("","adAdapter","toutiaorewardedvideo","appname");
        if(TextUtils.isEmpty(toutiaoRewardedVideoAppId)){
            AdLog.debug("toutiao rewardedvideo Adapter onLoad() must have appId");
            notifyLoadFailed(AdError.create(15));
        } else if (TextUtils.isEmpty(toutiaoRewardedVideoAppName)){
            AdLog.debug("toutiao rewardedvideo Adapter onLoad() must have appName");
            notifyLoadFailed(AdError.create(15));
        } else if(vendorConfig.getPlacementIds().length <= 0) {
            AdLog.debug("toutiao rewardedvideo Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdError.create(15));
        } else if (!NetworkUtils.isNetworkAvailable(context, vendorConfig.getRequiredNetwork())) {
            notifyLoadFailed(AdError.create(14));
        } else {
            ThreadManager.getInstance().getHandler().post(new AdLoadTask(this));
        }
    }

    @Override
    public void initDefaultParams() {
        // Same default params as the other Toutiao adapters here.
        vendorConfig.setDefaultParams(3600, 100, 5);
    }
}
