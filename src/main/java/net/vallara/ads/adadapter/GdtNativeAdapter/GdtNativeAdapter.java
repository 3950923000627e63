/*
 * Native adapter that checks for a placement id and a usable network, then posts a NativeLoadTask
 * to the shared ThreadManager handler; either failure reports an AdError and returns without
 * posting. release runs the base release and then queues a NativeRefreshTask on the same handler.
 * The SDK loader and loaded data are kept in package-visible fields.
 */
package net.vallara.ads.adadapter.GdtNativeAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.placement.NetworkUtils;
import net.vallara.ads.base.Ad;
import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.AdError;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.vendor.GdtAdCommon;

public class GdtNativeAdapter extends AdAdapter {
    public static final String TAG = "GdtNativeAdapter";

    /**
     * Dereferenced by configureVideo, so it must be set before that call.
     */
    NativeUnifiedAD nativeUnifiedAD;
    ArrayList<Ad> cachedAds;

    List<NativeUnifiedADData> adDataList;

    public GdtNativeAdapter(Context context, VendorConfig vendorConfig) {
        super(context, vendorConfig);
    }

    /**
     * Returns false only when SDK_INT is below 9.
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
     * Applies render and play policy value 1 to the loader; it only configures the loader and
     * starts no load.
     */
    final void configureVideo() {
        nativeUnifiedAD.setVideoADContainerRender(1);
        nativeUnifiedAD.setVideoPlayPolicy(1);
    }

    @Override
    public void release() {
        // The base release runs synchronously first; the posted task runs later on the handler,
        // after release has returned.
        super.release();
        ThreadManager.getInstance().getHandler().post(new NativeRefreshTask(this));
    }

    @Override
    protected boolean isSdkInitialized() {
        return GdtAdCommon.isAlreadyInit();
    }

    @Override
    public void onLoad() {
        if (vendorConfig.getPlacementIds().length <= 0) {
            AdLog.debug("Gdt Native Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdError.create(15));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(context, vendorConfig.getRequiredNetwork())) {
            notifyLoadFailed(AdError.create(14));
            return;
        }

        ThreadManager.getInstance().getHandler().post(new NativeLoadTask(this));
    }

    @Override
    public void initDefaultParams() {
        vendorConfig.setDefaultParams(3600, 100, 5);
    }
}
