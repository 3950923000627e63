package net.vallara.ads.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The views a native ad is shown in: the container the app fills with its own layout, and the
 * icon and primary (image or HTML) views the ad loads its creatives into.
 */
public final class ContainerView {
    private ContainerView() {
    }

    public static class AcbNativeAdIconView extends FrameLayout {
        private final ImageView imageView;

        public AcbNativeAdIconView(Context context) {
            this(context, null);
        }

        public AcbNativeAdIconView(Context context, AttributeSet attrs) {
            super(context, attrs);
            imageView = new ImageView(context);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public void loadImage(Context context, String url) {
            Glide.with(context).load(url).into(imageView);
        }

        public ImageView getImageView() {
            return imageView;
        }
    }

    /**
     * Shows the ad's image, or its HTML markup in a web view with a progress image over it.
     */
    public static class AcbNativeAdPrimaryView extends FrameLayout {
        private final ImageView normalImageView;
        private WebView webView;
        private ImageView progressBar;

        public AcbNativeAdPrimaryView(Context context) {
            this(context, null);
        }

        public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
            super(context, attrs);
            normalImageView = new ImageView(context);
            addView(normalImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public void loadImage(Context context, String url) {
            Glide.with(context).load(url).into(normalImageView);
        }

        public void loadHtml(Context context, String html) {
            normalImageView.setVisibility(GONE);
            webView = new WebView(context);
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            progressBar = new ImageView(context);
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }

        public ImageView getNormalImageView() {
            return normalImageView;
        }

        public WebView getWebView() {
            return webView;
        }

        public ImageView getProgressBar() {
            return progressBar;
        }
    }

    /**
     * The app adds its layout and names the views that show the ad's parts; bindAd then fills
     * them with the ad and hands them to the ad's vendor.
     */
    public static class NativeAdContainerView extends FrameLayout {
        private TextView titleView;
        private TextView bodyView;
        private TextView subTitleView;
        private View actionView;
        private AcbNativeAdIconView iconView;
        private AcbNativeAdPrimaryView primaryView;

        public NativeAdContainerView(Context context) {
            super(context);
        }

        public void addContentView(View contentView) {
            addView(contentView);
        }

        public void setAdTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        public void setAdBodyView(TextView bodyView) {
            this.bodyView = bodyView;
        }

        public void setAdSubTitleView(TextView subTitleView) {
            this.subTitleView = subTitleView;
        }

        public void setAdActionView(View actionView) {
            this.actionView = actionView;
        }

        public View getAdActionView() {
            return actionView;
        }

        public void setAdIconView(AcbNativeAdIconView iconView) {
            this.iconView = iconView;
        }

        public void setAdPrimaryView(AcbNativeAdPrimaryView primaryView) {
            this.primaryView = primaryView;
        }

        /**
         * The title, icon, primary and action views open the ad when clicked.
         */
        public void bindAd(NativeAd ad, String uiTag) {
            ad.setUITag(uiTag);
            if (!ad.customizeContainerView(this)) {
                setText(titleView, ad.getTitle());
                setText(bodyView, ad.getBody());
                setText(subTitleView, ad.getSubtitle());
                if (actionView instanceof TextView) {
                    setText((TextView) actionView, ad.getCallToAction());
                }
            }
            ArrayList<View> clickableViews = new ArrayList<>();
            for (View view : new View[]{titleView, iconView, primaryView, actionView}) {
                if (view != null) {
                    clickableViews.add(view);
                }
            }
            if (iconView != null) {
                ad.bindIconView(getContext(), iconView);
            }
            if (primaryView != null) {
                ad.bindPrimaryView(getContext(), primaryView);
            }
            ad.registerViewsForInteraction(this, clickableViews);
        }

        private static void setText(TextView view, String text) {
            if (view != null) {
                view.setText(text);
            }
        }
    }
}
