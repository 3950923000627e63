/*
 * Splash ad whose onLoad hands the activity and container to a SplashLoadTask posted on the shared
 * ThreadManager handler, so the load runs after onLoad returns.
 */
package net.vallara.ads.adadapter.BaiducnSplashAd;

import android.app.Activity;
import android.view.ViewGroup;

import net.vallara.ads.base.SplashAd;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.ThreadManager;

public class BaiducnSplashAd extends SplashAd {

    public BaiducnSplashAd(VendorConfig vendorConfig) {
        super(vendorConfig);
    }

    @Override
    public void onLoad(final Activity activity, final ViewGroup container) {
        ThreadManager.getInstance().getHandler().post(new SplashLoadTask(this, activity, container));
    }
}
