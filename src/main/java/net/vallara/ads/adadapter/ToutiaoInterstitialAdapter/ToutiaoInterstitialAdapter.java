/*
 * Validates the Toutiao interstitial settings and the network before posting an
 * InterstitialLoadTask to the shared ThreadManager handler, so the load runs later on that handler
 * rather than inside onLoad. App id and app name are read from ConfigManager under
 * adAdapter/toutiaointerstitial. Placement ids and the required network type come from the
 * VendorConfig. Every failed check calls notifyLoadFailed once and stops.
 */
package net.vallara.ads.adadapter.ToutiaoInterstitialAdapter;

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

public class ToutiaoInterstitialAdapter extends AdAdapter {
    private final static String TAG = "ToutiaoInterstitialAdapter";
    
    public ToutiaoInterstitialAdapter(Context context, VendorConfig config) {
        super(context, config);
    }

    public static boolean initSDK(Context context) {
        return true;
    }

    /**
     * The finish callback may be null; it and the shared handler are passed straight to
     * ToutiaoSdkHelper.
     */
    public static void initializeSDK(final Application application, @Nullable final Runnable finish) {
        ToutiaoSdkHelper.initialize(application, finish, ThreadManager.getInstance().getHandler());
    }

    @Override
    protected boolean isSdkInitialized() {
        return ToutiaoSdkHelper.isInitialized();
    }

    @Override
    public void onLoad() {
        String toutiaoInterstitialAppId = ConfigManager.optString("","adAdapter","toutiaointerstitial","appid");
        String toutiaoInterstitialAppName = ConfigManager.optString("","adAdapter","toutiaointerstitial","appname");
        // Checks run in a fixed order (app id, app name, placements, network) and only the first
        // failure is reported, so a missing app id while offline yields code 15, not 14.
        if(TextUtils.isEmpty(toutiaoInterstitialAppId)){
            AdLog.debug("Toutiao Intersitial Adapter onLoad() must have appId");
            notifyLoadFailed(AdError.create(15));
        } else if (TextUtils.isEmpty(toutiaoInterstitialAppName)){
            AdLog.debug("Toutiao Intersitial Adapter onLoad() must have appName");
            notifyLoadFailed(AdError.create(15));
        } else if(vendorConfig.getPlacementIds().length <= 0) {
            AdLog.debug("Toutiao Interstitial Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdError.create(15));
        } else if (!NetworkUtils.isNetworkAvailable(context, vendorConfig.getRequiredNetwork())) {
            notifyLoadFailed(AdError.create(14));
        } else {
            ThreadManager.getInstance().getHandler().post(new InterstitialLoadTask(this));
        }
    }

    @Override
    public void initDefaultParams() {
        vendorConfig.setDefaultParams(3600, 100, 5);
    }
}
