/*
 * Validates the Toutiao native settings and the network, then posts a NativeLoadTask carrying the
 * requested primary image size to the shared ThreadManager handler. App id and app name come from
 * ConfigManager under adAdapter/toutiaonative. The image size, placement ids and required network
 * come from the VendorConfig. A failed check calls notifyLoadFailed with code 15 for missing
 * settings or 14 for the network, and no task is posted.
 */
package net.vallara.ads.adadapter.ToutiaoNativeAdapter;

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
import net.vallara.ads.common.utils.ConfigUtils;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.sdk.ToutiaoSdkHelper;

public class ToutiaoNativeAdapter extends AdAdapter {
    private final static String TAG = "ToutiaoNativeAdapter";
    ToutiaoNativeLoader loadTask;

    public ToutiaoNativeAdapter(Context context, VendorConfig piInfo) {
        super(context, piInfo);
    }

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
        String toutiaoNativeAppId = ConfigManager.optString("","adAdapter","toutiaonative","appid");
        String toutiaoNativeAppName = ConfigManager.optString("","adAdapter","toutiaonative","appname");
        // Fallback size: if the vendor params hold no primaryImageSize the task gets 690x388,
        // while a params value such as 1280x720 replaces it.
        String imageSize = "690x388";
        imageSize = ConfigUtils.optString(vendorConfig.getParams(),imageSize,"primaryImageSize");
        if(TextUtils.isEmpty(toutiaoNativeAppId)){
            AdLog.debug("Toutiao Native Adapter onLoad() must have appId");
            notifyLoadFailed(AdError.create(15));
        } else if (TextUtils.isEmpty(toutiaoNativeAppName)){
            AdLog.debug("Toutiao Native Adapter onLoad() must have appName");
            notifyLoadFailed(AdError.create(15));
        } else if(vendorConfig.getPlacementIds().length <= 0) {
            AdLog.debug("Toutiao Native Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdError.create(15));
        } else if (!NetworkUtils.isNetworkAvailable(context, vendorConfig.getRequiredNetwork())) {
            notifyLoadFailed(AdError.create(14));
        } else {
            // imageSize is resolved before validation but used only on this path.
            ThreadManager.getInstance().getHandler().post(new NativeLoadTask(this,imageSize));
        }
    }

    @Override
    public void initDefaultParams() {
        vendorConfig.setDefaultParams(3600, 100, 5);
    }
}
