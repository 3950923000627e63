package app.nativead;

import android.content.Context;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.base.U;

public class NativeAdContainerView extends net.vallara.ads.base.ContainerView.c_2 {
    public NativeAdContainerView(Context context) {
        super(context);
    }

    /**
     * Passes an empty string as the second argument and logs the ad as viewed once super.a
     * returns.
     */
    public void fillNativeAd(NativeAd nativeAd) {
        super.a(nativeAd.getAd(), "");
        IRGLog.i("NativeAdWrapper", "AcbNativeAdWrapperContainerView fillNativeAd() " + nativeAd.getAppPlacement() + " " + nativeAd.getAdPlacement() + " Viewed");
    }

    @Override
    public void a(U u, String str) {
        super.a(u, str);
    }
}
