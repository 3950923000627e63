/*
 * Wraps a NativeAd as an express ad and builds the view that shows it. The constructor settles the
 * vendor config and forwards the native ad's display and click events as this ad's own. createView
 * inflates a caller layout or a default one, gathers its sub-views into NativeViews, lets
 * bindViews hand them and the ad to a NativeAdContainerView, and caches that container until
 * handleAdUpdate clears it. showBubble starts the call-to-action flash, which
 * BubbleAnimationListener and BubbleRunnable repeat through the shared handler, bubbleRunnable and
 * bubbleCount fields until doRelease stops it.
 */
package net.vallara.ads.expressad.nativeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.vallara.ads.adcaffe.R;
import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;
import net.vallara.ads.base.ContainerView.CustomLayout;
import net.vallara.ads.base.ContainerView.NativeAdContainerView;
import net.vallara.ads.base.NativeAd;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.utils.ConfigUtils;
import net.vallara.ads.placement.PlacementConfig;
import net.vallara.ads.expressad.UI.FlashBubbleTextView;

public class NativeAdView extends ExpressAd {
    /**
     * Sub-views found in the layout; null slots are skipped, and a TextView in descriptionView
     * means bodyView and subtitleView are ignored.
     */
    public static class NativeViews {
        public View actionView;
        public View bodyView;
        public View choiceView;
        public View descriptionView;
        public View iconView;
        public View primaryView;
        public View subtitleView;
        public View titleView;
    }

    /**
     * Target pixel sizes for the icon and primary image; 0 means unset, and bindViews applies a
     * pair only when both of its values are positive.
     */
    private int primaryWidth;

    private int iconWidth;

    private int primaryHeight;

    private int iconHeight;

    private Bitmap.Config bitmapConfig;

    private final NativeAd nativeAd;

    private NativeAdContainerView adContainer;

    private boolean released;

    FlashBubbleTextView bubbleView;

    /**
     * Finished bubble plays, counted by BubbleAnimationListener; showBubble does not reset it, so
     * the count carries over between calls.
     */
    int bubbleCount;

    /**
     * Created by showBubble and nulled by doRelease; the repeat loop only posts while it is
     * non-null.
     */
    Handler handler;

    Runnable bubbleRunnable;

    public NativeAdView(NativeAd nativeAd, PlacementConfig placement) {
        // Example: if the ad's config is for placement home and the placement is home, that config
        // is reused; for placement feed a new config is built from the ad's params and the
        // placement's vendor config.
        super(nativeAd.getVendorConfig().getPlacementName().equals(placement.getPlacementName()) ? nativeAd.getVendorConfig() : VendorConfig.create(nativeAd.getVendorConfig().getParams(), placement.getPlacementName(), placement.getVendorConfig()));
        this.iconHeight = 0;
        this.iconWidth = 0;
        this.primaryHeight = 0;
        this.primaryWidth = 0;
        this.nativeAd = nativeAd;
        this.nativeAd.setUpdateListener(new AdLoadListener(this));
        // The native ad's display and clicks are this express ad's.
        this.nativeAd.setNativeAdListener(new NativeAd.NativeAdListener() {
            @Override
            public void onAdDisplayed() {
                notifyAdDisplayed();
            }

            @Override
            public void onAdClicked(NativeAd ad) {
                notifyAdClicked();
            }
        });

    }

    /**
     * Binds every found sub-view to its container slot, then calls bindAd last so the container
     * sees all slots; str is passed through to bindAd.
     */
    private void bindViews(NativeAdContainerView container, View contentView, NativeViews views, final NativeAd nativeAd, String str) {
        ViewGroup.LayoutParams layoutParams;
        // Width always matches the parent; height matches too only when contentView asks for
        // MATCH_PARENT (-1), otherwise it wraps (-2), which includes having no layout params.
        if (contentView.getLayoutParams() == null || contentView.getLayoutParams().height != -1) {
            layoutParams = new ViewGroup.LayoutParams(-1, -2);
        } else {
            layoutParams = new ViewGroup.LayoutParams(-1, -1);
        }
        container.setLayoutParams(layoutParams);
        container.addContentView(contentView);
        View iconView = views.iconView;
        View primaryView = views.primaryView;
        View titleView = views.titleView;
        if (titleView instanceof TextView) {
            container.setAdTitleView((TextView) titleView);
        }
        // Text goes to the subtitle slot only when the ad has a subtitle.
        titleView = views.descriptionView;
        if (titleView instanceof TextView) {
            TextView textView = (TextView) titleView;
            // A null, empty or whitespace-only subtitle counts as none, so the text view shows the
            // body instead.
            if (TextUtils.isEmpty(nativeAd.getSubtitle()) || TextUtils.isEmpty(nativeAd.getSubtitle().trim())) {
                container.setAdBodyView(textView);
            } else {
                container.setAdSubTitleView(textView);
            }
        } else {
            // Without a description TextView, bodyView and subtitleView are bound each on its own,
            // with the same subtitle rule.
            titleView = views.bodyView;
            if (titleView instanceof TextView) {
                container.setAdBodyView((TextView) titleView);
            }
            titleView = views.subtitleView;
            if (titleView instanceof TextView) {
                TextView textView = (TextView) titleView;
                if (TextUtils.isEmpty(nativeAd.getSubtitle()) || TextUtils.isEmpty(nativeAd.getSubtitle().trim())) {
                    container.setAdBodyView(textView);
                } else {
                    container.setAdSubTitleView(textView);
                }
            }
        }
        titleView = views.actionView;
        if (titleView != null) {
            container.setAdActionView(titleView);
        }
        titleView = views.choiceView;
        if (titleView instanceof ViewGroup) {
            container.setAdChoiceView((ViewGroup) titleView);
        }
        // No icon URL hides any icon view; with one, only an AcbNativeAdIconView is bound, after
        // its target size and bitmap config are applied.
        if (TextUtils.isEmpty(nativeAd.getIconUrl())) {
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
        } else if (iconView instanceof AcbNativeAdIconView) {
            if (this.iconHeight > 0 && this.iconWidth > 0) {
                ((AcbNativeAdIconView) iconView).setTargetSizePX(this.iconWidth, this.iconHeight);
            }
            if (this.bitmapConfig != null) {
                ((AcbNativeAdIconView) iconView).setBitmapConfig(this.bitmapConfig);
            }
            container.setAdIconView((AcbNativeAdIconView) iconView);
        }
        if (primaryView instanceof AcbNativeAdPrimaryView) {
            if (this.primaryWidth > 0 && this.primaryHeight > 0) {
                ((AcbNativeAdPrimaryView) primaryView).setTargetSizePX(this.primaryWidth, this.primaryHeight);
            }
            if (this.bitmapConfig != null) {
                ((AcbNativeAdPrimaryView) primaryView).setBitmapConfig(this.bitmapConfig);
            }
            // Primary images for the vendor named facebooknative are scaled to fit whole inside
            // the view rather than cropped.
            if (nativeAd.getVendorConfig().getVendorName().equalsIgnoreCase("facebooknative")) {
                ((AcbNativeAdPrimaryView) primaryView).setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            container.setAdPrimaryView((AcbNativeAdPrimaryView) primaryView);
        }

        if (container.getAdActionView() instanceof FlashBubbleTextView) {
            bubbleView = (FlashBubbleTextView) (container.getAdActionView());
        }

        container.bindAd(nativeAd, str);
    }

    @Override
    public View createAdView(Context context) {
        return null;
    }

    /**
     * Builds the container on the first call and returns the cached one until handleAdUpdate
     * clears it; returns null, caching nothing, when the native ad is null or inflation yields
     * null.
     */
    public View createView(Context context, CustomLayout config, String str) {
        View mContentView;
        NativeAdContainerView container;
        if (this.adContainer == null) {
            View findViewById;
            if (this.nativeAd == null) {
                AdLog.debug(NativeAdView.class.getName(), "nativeAd is null");
                return null;
            }
            container = new NativeAdContainerView(context);
            NativeViews nativeViews;

            if (config == null) {
                nativeViews = new NativeViews();

                // Reads primaryImageSize from the vendor params with default 690x388; only the
                // exact string 388x690 picks the tall layout, where icon, title and subtitle are
                // not looked up.
                String ACbNativeImageSize = ConfigUtils.optString(this.nativeAd.getVendorConfig().getParams(), "690x388", "primaryImageSize");
                if (ACbNativeImageSize.equals("388x690")) {
                    // adContainer is null inside this branch, so the layout is inflated without a
                    // parent and gets no layout params; bindViews then gives the container
                    // wrap-content height.
                    mContentView = LayoutInflater.from(context).inflate(R.layout.acb_expressad_native_layout_high_b, this.adContainer, false);
                    if (mContentView == null) {
                        AdLog.debug(NativeAdView.class.getName(), "create contentView fail");
                        return null;
                    }
                } else {
                    AdLog.debug(NativeAdView.class.getName(), "AcbContentLayout null, try default view");
                    mContentView = LayoutInflater.from(context).inflate(R.layout.acb_expressad_native_layout, this.adContainer, false);
                    if (mContentView == null) {
                        AdLog.debug(NativeAdView.class.getName(), "create contentView fail");
                        return null;
                    }
                    nativeViews.iconView = mContentView.findViewById(R.id.ad_icon);
                    nativeViews.titleView = mContentView.findViewById(R.id.ad_title);
                    nativeViews.subtitleView = mContentView.findViewById(R.id.ad_subtitle);
                }

                nativeViews.actionView = mContentView.findViewById(R.id.ad_call_to_action);
                nativeViews.primaryView = mContentView.findViewById(R.id.ad_cover_img);
                nativeViews.choiceView = mContentView.findViewById(R.id.ad_conner);
            } else {
                // Inflating against the new container keeps the layout root's own width and height
                // params, which bindViews reads.
                mContentView = LayoutInflater.from(context).inflate(config.getLayoutId(), container, false);
                if (mContentView == null) {
                    AdLog.debug(NativeAdView.class.getName(), "create contentView fail");
                    return null;
                }
                nativeViews = new NativeViews();
                // Each id missing from the layout leaves its slot null; this path fills no body or
                // subtitle slot, so text goes through descriptionView.
                findViewById = mContentView.findViewById(config.getActionId());
                if (findViewById != null) {
                    nativeViews.actionView = findViewById;
                }
                findViewById = mContentView.findViewById(config.getDescriptionId());
                if (findViewById != null) {
                    nativeViews.descriptionView = findViewById;
                }
                findViewById = mContentView.findViewById(config.getIconId());
                if (findViewById != null) {
                    nativeViews.iconView = findViewById;
                }
                findViewById = mContentView.findViewById(config.getPrimaryId());
                if (findViewById != null) {
                    nativeViews.primaryView = findViewById;
                }
                findViewById = mContentView.findViewById(config.getTitleId());
                if (findViewById != null) {
                    nativeViews.titleView = findViewById;
                }

                findViewById = mContentView.findViewById(config.getChoiceId());
                if (findViewById != null) {
                    nativeViews.choiceView = findViewById;
                }
            }
            bindViews(container, mContentView, nativeViews, this.nativeAd, str);
            this.adContainer = container;
        }
        return this.adContainer;
    }

    /**
     * bindViews reads these when it runs, so they affect only a container built after this call,
     * not one already cached.
     */
    public void setTargetSizes(int targetIconWidth, int targetIconHeight, int targetPrimaryWidth, int targetPrimaryHeight) {
        this.iconHeight = targetIconHeight;
        this.iconWidth = targetIconWidth;
        this.primaryHeight = targetPrimaryHeight;
        this.primaryWidth = targetPrimaryWidth;
    }

    /**
     * The ad's content changed: the next createView builds the container again.
     */
    void handleAdUpdate() {
        adContainer = null;
    }

    /**
     * Read only by bindViews, so like the target sizes it must be set before createView builds the
     * container.
     */
    public void setBitmapConfig2(Bitmap.Config config) {
        this.bitmapConfig = config;
    }

    /**
     * Removing the pending post and nulling handler ends the bubble loop, since
     * BubbleAnimationListener only posts while handler is non-null.
     */
    @Override
    protected void doRelease() {
        super.doRelease();

        released = true;

        if (handler != null) {
            handler.removeCallbacks(bubbleRunnable);
            handler = null;
        }
    }

    /**
     * Does nothing after release, without a FlashBubbleTextView action view, or when the bubble
     * config is disabled; otherwise it plays once at once and the listener schedules the repeats.
     */
    public void showBubble() {

        if (!released && bubbleView != null) {

            final VendorConfig.FlashButton bubbleConfig = getVendorConfig().getBubbleConfig();
            if (bubbleConfig.isEnabled()) {

                bubbleView.setNeedBubble(bubbleConfig.needBubble());
                bubbleView.playAnimation();

                handler = new Handler();
                bubbleRunnable = new BubbleRunnable(this);
                bubbleView.setAnimationStateListener(new BubbleAnimationListener(this, bubbleConfig));
            }
        }
    }

    @Override
    public void release() {
        if (nativeAd != null) {
            nativeAd.release();
        }
        super.release();
    }

}
