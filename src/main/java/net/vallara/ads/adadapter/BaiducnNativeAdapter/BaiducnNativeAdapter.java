/*
 * Native-ad adapter whose onLoad runs no checks of its own and only posts a LoadRunnable, built
 * with this adapter, to the shared ThreadManager handler, so loading happens after onLoad returns.
 */
package net.vallara.ads.adadapter.BaiducnNativeAdapter;

import android.content.Context;

import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.ThreadManager;

public class BaiducnNativeAdapter extends AdAdapter {

    NativeAdHolder nativeAdHolder;

    public BaiducnNativeAdapter(Context context, VendorConfig vendorConfig) {
        super(context, vendorConfig);
    }

    /**
     * Always returns true; no version or config check is made.
     */
    public static boolean initSDK(Context context) {
        return true;
    }

    @Override
    public void onLoad() {
        ThreadManager.getInstance().getHandler().post(new LoadRunnable(this));
    }

    @Override
    public void initDefaultParams() {
        vendorConfig.setDefaultParams(3600, 20, 1);
    }
}
