/*
 * Banner adapter that validates a load request and then hands the work to a BannerLoadTask on the
 * shared ThreadManager handler. onLoad checks, in order, for a placement id, a usable network and,
 * for video material, a tracked activity; the first failing check reports its AdError and returns
 * without posting. findAdView maps an SDK NativeExpressADView back to the matching entry in
 * bannerAds.
 */
package net.vallara.ads.adadapter.GdtBannerAdapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

import net.vallara.ads.base.ActivityTracker;
import net.vallara.ads.placement.NetworkUtils;
import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.AdError;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.utils.ConfigUtils;
import net.vallara.ads.vendor.GdtAdCommon;

public class GdtBannerAdapter extends AdAdapter {
    private final String TAG = "GdtBannerAdapter";
    /**
     * Ads searched by findAdView; while this is null or empty, every lookup returns null.
     */
    List<Ad> bannerAds;

    public GdtBannerAdapter(Context context, VendorConfig vendorConfig) {
        super(context, vendorConfig);
    }

    @Nullable
    BannerAdView findAdView(NativeExpressADView nativeAd) {
        if (nativeAd == null || bannerAds == null || bannerAds.size() <= 0) {
            return null;
        }

        // Each entry is cast to BannerAdView; an entry of another type throws inside the try, is
        // logged, and ends the search with null. Entries are matched by equals against each view's
        // y field.
        try {
            for (Ad adController : bannerAds) {
                BannerAdView bannerAdView = (BannerAdView) adController;
                if (nativeAd.equals(bannerAdView.y)) {
                    return bannerAdView;
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application application, Runnable serviceRunnable) {
        GdtAdCommon.initialize(application, serviceRunnable, ThreadManager.getInstance().getHandler());
    }

    @Override
    public void onLoad() {
        if (vendorConfig.getPlacementIds().length <= 0) {
            AdLog.debug(TAG, "onLoad() failed. plamentId is null");
            notifyLoadFailed(AdError.create(15));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context, vendorConfig.getRequiredNetwork())) {
            notifyLoadFailed(AdError.create(14));
            return;
        }

        // materialType defaults to "image", so only an explicit "video" value sets isVideo; a
        // missing key or a value such as "image" takes the non-video path.
        boolean isVideo = "video".equals(ConfigUtils.optString(vendorConfig.getParams(), "image", new String[]{"materialType"}));
        Activity activity = ActivityTracker.get();
        // Non-video banners proceed even with a null activity, and that null is passed on to the
        // task as is.
        if (isVideo && activity == null) {
            AdLog.error("Gdt banner Adapter video ad onLoad() must have activity");
            notifyLoadFailed(AdError.create(23));
            return;
        }

        ThreadManager.getInstance().getHandler().post(new BannerLoadTask(this, isVideo, activity));
    }

    @Override
    public void initDefaultParams() {
        vendorConfig.setDefaultParams(3600, 100, 1);
    }

}
