/*
 * Adapts one Toutiao feed ad to the SDK's native ad. Title, body and call to action are read
 * straight from the vendor ad's title, description and button text. When the ad is bound, the
 * container and its clickable views are registered with the vendor, which then reports display and
 * clicks back through this object as native ad notifications.
 */
package net.vallara.ads.adadapter.ToutiaoNativeAdapter;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.List;

import net.vallara.ads.base.NativeAd;
import net.vallara.ads.base.VendorConfig;

/**
 * A loaded Toutiao native ad; registered with the app's views, the vendor reports its display and
 * clicks.
 */
class ToutiaoNativeAd extends NativeAd implements TTFeedAd.AdInteractionListener {
    private final TTFeedAd ad;

    ToutiaoNativeAd(VendorConfig vendorConfig, TTFeedAd ad) {
        super(vendorConfig);
        this.ad = ad;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getBody() {
        return ad.getDescription();
    }

    @Override
    public String getCallToAction() {
        return ad.getButtonText();
    }

    @Override
    protected void registerViewsForInteraction(View container, List<View> clickableViews) {
        // The container must be a ViewGroup; NativeAdContainerView, which passes itself here from
        // bindAd, is a FrameLayout.
        ad.registerViewForInteraction((ViewGroup) container, clickableViews, this);
    }

    @Override
    public void onAdClicked(View view, TTFeedAd ad) {
        notifyNativeAdClicked();
    }

    @Override
    public void onAdShow(TTFeedAd ad) {
        notifyNativeAdDisplayed();
    }
}
