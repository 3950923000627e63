package app.nativead;

import com.welvanor.common.utils.IRGLog;

import net.vallara.ads.base.U;
import net.vallara.ads.base.i_2;

/**
 * Forwards the ad library's click callback to NativeAd.ClickListener for one ad, logging both
 * placements first.
 */
class AdClickForwarder implements U.a_2 {
    final NativeAd nativeAd;
    final NativeAd.ClickListener clickListener;

    AdClickForwarder(NativeAd nativeAd, NativeAd.ClickListener clickListener) {
        this.nativeAd = nativeAd;
        this.clickListener = clickListener;
    }

    @Override
    public void a(i_2 ad) {
        IRGLog.i("NativeAdWrapper", "AcbNativeAdWrapper setNativeClickListener() " + nativeAd.appPlacement + nativeAd.adPlacement + " Clicked");
        clickListener.onAdClick();
    }

    @Override
    public void a() {
    }

}
