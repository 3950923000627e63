/*
 * Loads a Toutiao splash ad into a caller-supplied container. It reads the app id, app name and a
 * load timeout from the splash adapter config and validates them along with the placement ids. It
 * then posts a SplashLoadTask with the activity, container and timeout to the shared ThreadManager
 * handler. Failures go through notifyFailed with code 15; unlike the other Toutiao adapters, no
 * network check is made.
 */
package net.vallara.ads.adadapter.ToutiaoSplashAd;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import net.vallara.ads.base.AdError;
import net.vallara.ads.base.SplashAd;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.utils.ConfigUtils;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.splash.SplashAds;

public class ToutiaoSplashAd extends SplashAd {
    private static final String TAG = "AcbToutiaoSplashAd";
    private static final int TIMEOUT_MS = 3000;
    

    public ToutiaoSplashAd(VendorConfig lineItem) {
        super(lineItem);
    }
    
    @Override
    public void onLoad(Activity activity, ViewGroup adContainer) {

        String toutiaoSplashAppId = ConfigUtils.optString(SplashAds.getAdapterConfig(),"","toutiaosplash","appid");
        String toutiaoSplashAppName = ConfigUtils.optString(SplashAds.getAdapterConfig(),"","toutiaosplash","appname");
        // Falls back to TIMEOUT_MS, 3000, when toutiaosplash/loadTimeOut is absent; the resolved
        // value is logged and passed to the task.
        int timeout = ConfigUtils.optInt(SplashAds.getAdapterConfig(),TIMEOUT_MS,"toutiaosplash","loadTimeOut");

        AdLog.debug("Toutiao finalTimeout == " + timeout);

        if(TextUtils.isEmpty(toutiaoSplashAppId)){
            AdLog.debug("Toutiao Splash Adapter onLoad() must have appId");
            notifyFailed(AdError.create(15));
        } else if (TextUtils.isEmpty(toutiaoSplashAppName)){
            AdLog.debug("Toutiao Splash Adapter onLoad() must have appName");
            notifyFailed(AdError.create(15));
        } else if(getVendorConfig().getPlacementIds().length <= 0) {
            AdLog.debug("Toutiao Splash Adapter onLoad() must have plamentId");
            notifyFailed(AdError.create(15));
        } else {
            ThreadManager.getInstance().getHandler().post(new SplashLoadTask(this,activity,adContainer,timeout));
        }

    }

}
