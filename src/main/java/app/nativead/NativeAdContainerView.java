/*
 * Android view that shows an app NativeAd by binding its wrapped SDK ad through the base container
 * and logging the view with both placements.
 */
package app.nativead;

import android.content.Context;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.base.ContainerView;

public class NativeAdContainerView extends ContainerView.NativeAdContainerView {
    public NativeAdContainerView(Context context) {
        super(context);
    }

    public void fillNativeAd(NativeAd nativeAd) {
        super.bindAd(nativeAd.getAd(), "");
        IRGLog.i("NativeAdWrapper", "AcbNativeAdWrapperContainerView fillNativeAd() " + nativeAd.getAppPlacement() + " " + nativeAd.getAdPlacement() + " Viewed");
    }

    /**
     * Public entry for raw SDK ads; fillNativeAd calls the superclass version directly.
     */
    @Override
    public void bindAd(net.vallara.ads.base.NativeAd u, String str) {
        super.bindAd(u, str);
    }
}
