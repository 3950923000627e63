/*
 * Adapts a loaded AdCaffeNativeAd to the framework NativeAd. The constructor points the SDK ad's
 * listener at NativeEventForwarder, so display and click events reach this object. The bind
 * methods fill the framework's icon and primary views and keep the image, web and progress views
 * they produce. registerViewsForInteraction then passes those views to the SDK, so binding must
 * happen before registration. Title, body, call to action and URLs are read straight from the SDK
 * ad.
 */
package net.vallara.ads.adadapter.AdcaffepandaNativeAdapter;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;
import com.ad.adcaffe.adview.native_ad.NativeAdManager;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.NativeAd;
import net.vallara.ads.base.ContainerView.NativeAdContainerView;
import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;
import net.vallara.ads.base.VendorConfig;

public class AdcaffeNativeAd extends NativeAd {

    private static final String TAG = "AcbAdcaffepandaNativeAd";

    private NativeAdManager.NativeAdListener listener = new NativeEventForwarder(this);

    private AdCaffeNativeAd nativeAd;
    /**
     * Set only by the bind methods. Any view that binding did not set is passed as null to
     * registerViewForInteraction.
     */
    private ImageView iconImageView;
    private WebView webView;
    private ImageView normalImageView;
    private ImageView progressBar;

    public AdcaffeNativeAd(VendorConfig placement, AdCaffeNativeAd nativeAd) {
        super(placement);
        this.nativeAd = nativeAd;
        this.nativeAd.setListener(listener);
    }

    @Override
    protected boolean customizeContainerView(NativeAdContainerView containerView) {
        return false;
    }

    @Override
    protected void bindIconView(Context context, AcbNativeAdIconView iconView) {
        iconView.loadImage(context, getIconUrl());
        iconImageView = iconView.getImageView();
    }

    @Override
    protected void bindPrimaryView(Context context, AcbNativeAdPrimaryView primaryView) {
        Ad ad = nativeAd.getAd();
        // isadm == 1: the creative is HTML markup shown in a web view
        if(ad != null && 1 == ad.isadm){
            // Only this HTML path sets webView and progressBar; the image path sets
            // normalImageView instead. A null SDK ad takes the image path.
            primaryView.loadHtml(context, ad.getAdm());
            webView = primaryView.getWebView();
            progressBar = primaryView.getProgressBar();
        }else{
            primaryView.loadImage(context, getImageUrl());
            normalImageView = primaryView.getNormalImageView();
        }
    }

    @Override
    protected void registerViewsForInteraction(View nativeAdViewContainer, List<View> list) {
        // The list is cast to ArrayList, so the caller must pass an ArrayList or a
        // ClassCastException is thrown.
        nativeAd.registerViewForInteraction(nativeAdViewContainer, normalImageView, iconImageView,webView,progressBar, (ArrayList<View>) list);
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return nativeAd.getImageUrl();
    }

    @Override
    public boolean isAdLoaded() {
        // Returns true without consulting the SDK ad's state.
        return true;
    }

    @Override
    public String getTitle() {
        return nativeAd.getAdTitle();
    }

    @Override
    public String getBody() {
        return nativeAd.getDesc();
    }

    @Override
    public String getCallToAction() {
        return nativeAd.getCall_to_action();
    }

    @Override
    public void onRelease() {
    }

    @Override
    public String getSubtitle() {
        // The SDK ad offers no subtitle here, so an empty string is returned.
        return "";
    }

    @Override
    public String getPackageName(){
        // Returns null, so callers must handle a missing package name.
        return null;
    }

}
