/*
 * Wraps one GDT NativeUnifiedADData as a NativeAd. Its text, call-to-action and URLs are read
 * straight from the data. Binding the app's views makes this object the data's event listener, so
 * the vendor's exposure and click arrive here as displayed and clicked notices.
 */
package net.vallara.ads.adadapter.GdtNativeAdapter;

import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

import net.vallara.ads.base.NativeAd;
import net.vallara.ads.base.VendorConfig;

/**
 * A loaded GDT native ad; bound to the app's views, the vendor reports its display and clicks.
 */
class GdtNativeAd extends NativeAd implements NativeADEventListener {
    private final NativeUnifiedADData data;

    GdtNativeAd(VendorConfig vendorConfig, NativeUnifiedADData data) {
        super(vendorConfig);
        this.data = data;
    }

    @Override
    public String getTitle() {
        return data.getTitle();
    }

    @Override
    public String getBody() {
        return data.getDesc();
    }

    @Override
    public String getCallToAction() {
        return data.getCTAText();
    }

    @Override
    public String getIconUrl() {
        return data.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return data.getImgUrl();
    }

    @Override
    protected void registerViewsForInteraction(View container, List<View> clickableViews) {
        // The listener is set before binding. The container is cast to ViewGroup, so passing a
        // plain View throws ClassCastException. clickableViews go to the vendor as the views that
        // take clicks.
        data.setNativeAdEventListener(this);
        data.bindAdToView(container.getContext(), (ViewGroup) container, null, clickableViews);
    }

    @Override
    public void onADExposed() {
        notifyNativeAdDisplayed();
    }

    @Override
    public void onADClicked() {
        notifyNativeAdClicked();
    }
}
