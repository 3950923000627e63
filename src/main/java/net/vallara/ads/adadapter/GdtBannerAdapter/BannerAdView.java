package net.vallara.ads.adadapter.GdtBannerAdapter;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;

import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.base.VendorConfig;

/**
 * A loaded GDT express banner; its view renders itself when put on screen.
 */
class BannerAdView extends ExpressAd {
    final NativeExpressADView y;

    BannerAdView(VendorConfig vendorConfig, NativeExpressADView view) {
        super(vendorConfig);
        y = view;
    }

    @Override
    public View createAdView(Context context) {
        y.render();
        return y;
    }

    @Override
    protected void doRelease() {
        y.destroy();
    }
}
