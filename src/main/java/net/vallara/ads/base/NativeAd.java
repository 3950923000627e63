package net.vallara.ads.base;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;
import net.vallara.ads.base.ContainerView.NativeAdContainerView;

/**
 * A native ad: one the app lays out itself. NativeAdContainerView.bindAd puts it into the app's
 * views, and the vendor counts it as displayed and clicked there.
 */
public abstract class NativeAd extends Ad {
    public interface NativeAdListener {
        void onAdDisplayed();

        void onAdClicked(NativeAd ad);
    }

    /**
     * Hears that the ad's content changed after loading, so a view made from it is out of date.
     */
    public interface UpdateListener {
        void onUpdate();

        void onAdUpdate(Ad ad);
    }

    private NativeAdListener listener;
    private UpdateListener updateListener;

    protected NativeAd(VendorConfig vendorConfig) {
        super(vendorConfig);
    }

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public String getTitle() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public boolean isAdLoaded() {
        return true;
    }

    /**
     * A vendor that lays out the container itself returns true, and its texts are not filled in.
     */
    protected boolean customizeContainerView(NativeAdContainerView containerView) {
        return false;
    }

    protected void bindIconView(Context context, AcbNativeAdIconView iconView) {
        iconView.loadImage(context, getIconUrl());
    }

    protected void bindPrimaryView(Context context, AcbNativeAdPrimaryView primaryView) {
        primaryView.loadImage(context, getImageUrl());
    }

    /**
     * The vendor counts the display once the views are on screen and opens the ad on a click of
     * one of the clickable views.
     */
    protected void registerViewsForInteraction(View container, List<View> clickableViews) {
    }

    protected void onRelease() {
    }

    @Override
    protected void doRelease() {
        onRelease();
    }

    public void notifyNativeAdDisplayed() {
        if (listener != null) {
            listener.onAdDisplayed();
        }
    }

    public void notifyNativeAdClicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }
}
