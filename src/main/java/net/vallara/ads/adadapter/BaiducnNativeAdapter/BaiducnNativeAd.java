/*
 * Wraps one Baidu NativeResponse as a NativeAd. Title and body come from the response. Once the
 * container is registered, the vendor's exposure and click arrive here as the NativeAd's displayed
 * and clicked notices.
 */
package net.vallara.ads.adadapter.BaiducnNativeAdapter;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;

import java.util.List;

import net.vallara.ads.base.NativeAd;
import net.vallara.ads.base.VendorConfig;

/**
 * A loaded Baidu native ad; registered with the app's container, the vendor reports its display
 * and clicks.
 */
class BaiducnNativeAd extends NativeAd implements NativeResponse.AdInteractionListener {
    private final NativeResponse response;

    BaiducnNativeAd(VendorConfig vendorConfig, NativeResponse response) {
        super(vendorConfig);
        this.response = response;
    }

    @Override
    public String getTitle() {
        return response.getTitle();
    }

    @Override
    public String getBody() {
        return response.getDesc();
    }

    @Override
    protected void registerViewsForInteraction(View container, List<View> clickableViews) {
        // The whole container is registered with this object as the listener, so onADExposed and
        // onAdClick below receive its events.
        response.registerViewForInteraction(container, this);
    }

    @Override
    public void onADExposed() {
        notifyNativeAdDisplayed();
    }

    @Override
    public void onAdClick() {
        notifyNativeAdClicked();
    }
}
