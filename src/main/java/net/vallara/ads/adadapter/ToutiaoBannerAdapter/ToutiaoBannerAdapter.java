/*
 * Checks that the Toutiao banner settings and the network allow a load, then hands the load itself
 * to a BannerLoadTask posted on the shared ThreadManager handler. The app id and app name come
 * from the global ConfigManager under adAdapter/toutiaobanner. The placement ids and required
 * network come from the VendorConfig given to the base AdAdapter. Each failed check ends the
 * attempt through notifyLoadFailed, with code 15 for missing settings and code 14 for the network
 * check. SDK start-up is delegated to ToutiaoSdkHelper, which also answers isSdkInitialized.
 */
package net.vallara.ads.adadapter.ToutiaoBannerAdapter;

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

public class ToutiaoBannerAdapter extends AdAdapter {
    private final static String TAG = "ToutiaoBannerAdapter";
    ToutiaoBannerLoader loadTask;
    public ToutiaoBannerAdapter(Context context, VendorConfig config) {
        super(context, config);
    }

    /**
     * Returns true without touching the SDK; the start-up itself runs in initializeSDK.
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
        // The leading empty string is the fallback, so an absent entry and a blank one both fail
        // the isEmpty checks below.
        String toutiaoBannerAppName = ConfigManager.optString("","adAdapter","toutiaobanner","appname");
        String toutiaoBannerAppId = ConfigManager.optString("","adAdapter","toutiaobanner","appid");
        if(TextUtils.isEmpty(toutiaoBannerAppId)){
            AdLog.debug("Toutiao Banner Adapter onLoad() must have appId");
            notifyLoadFailed(AdError.create(15));
        } else if (TextUtils.isEmpty(toutiaoBannerAppName)){
            AdLog.debug("Toutiao Banner Adapter onLoad() must have appName");
            notifyLoadFailed(AdError.create(15));
        } else if(vendorConfig.getPlacementIds().length <= 0) {
            AdLog.debug("Toutiao Banner Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdError.create(15));
        } else if (!NetworkUtils.isNetworkAvailable(context, vendorConfig.getRequiredNetwork())) {
            notifyLoadFailed(AdError.create(14));
        } else {
            ThreadManager.getInstance().getHandler().post(new BannerLoadTask(this));
        }
    }

    @Override
    public void initDefaultParams() {
        vendorConfig.setDefaultParams(3600, 100, 5);
    }
}
