package net.vallara.ads.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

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
        private int targetWidth;
        private int targetHeight;
        private Bitmap.Config bitmapConfig;

        public AcbNativeAdIconView(Context context) {
            this(context, null);
        }

        public AcbNativeAdIconView(Context context, AttributeSet attrs) {
            super(context, attrs);
            imageView = new ImageView(context);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        /**
         * Loads the image at the target size and in the bitmap config when they are set (RGB_565
         * halves the memory of an opaque image).
         */
        public void loadImage(Context context, String url) {
            GenericRequestBuilder<?, ?, ?, ?> request = bitmapConfig == null ? Glide.with(context).load(url)
                    : Glide.with(context).load(url).asBitmap()
                    .format(bitmapConfig == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
            if (targetWidth > 0 && targetHeight > 0) {
                request = request.override(targetWidth, targetHeight);
            }
            request.into(imageView);
        }

        public void setTargetSizePX(int width, int height) {
            targetWidth = width;
            targetHeight = height;
        }

        public void setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }

    /**
     * Shows the ad's image like an icon view, or its HTML markup in a web view with a progress
     * image over it.
     */
    public static class AcbNativeAdPrimaryView extends AcbNativeAdIconView {
        private WebView webView;
        private ImageView progressBar;

        public AcbNativeAdPrimaryView(Context context) {
            this(context, null);
        }

        public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setImageViewScaleType(ImageView.ScaleType scaleType) {
            getImageView().setScaleType(scaleType);
        }

        /**
         * A view bound again, as a list recycles it, first drops the earlier ad's web view.
         */
        @Override
        public void loadImage(Context context, String url) {
            removeWebView();
            super.loadImage(context, url);
        }

        public void loadHtml(Context context, String html) {
            removeWebView();
            getImageView().setVisibility(GONE);
            webView = new WebView(context);
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            progressBar = new ImageView(context);
            addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }

        private void removeWebView() {
            if (webView != null) {
                removeView(webView);
                removeView(progressBar);
                webView.destroy();
                webView = null;
                progressBar = null;
            }
            getImageView().setVisibility(VISIBLE);
        }

        public ImageView getNormalImageView() {
            return getImageView();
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
        private ViewGroup choiceView;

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

        public AcbNativeAdPrimaryView getAdPrimaryView() {
            return primaryView;
        }

        /**
         * The slot for the vendor's ad-choices mark.
         */
        public void setAdChoiceView(ViewGroup choiceView) {
            this.choiceView = choiceView;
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

    /**
     * Lays out a native ad's content in a container, for the SDK's own native ad screens.
     */
    public interface ContainerListener {
        void createContentView(Context context, NativeAdContainerView container);
    }

    /**
     * A layout of the app's for a native ad, with the ids of the views in it that show the ad's
     * parts; an id left at 0 is not looked up.
     */
    public static class CustomLayout implements ContainerListener {
        private final int layoutId;
        private int actionId;
        private int choiceId;
        private int descriptionId;
        private int iconId;
        private int primaryId;
        private int titleId;

        public CustomLayout(int layoutId) {
            this.layoutId = layoutId;
        }

        public CustomLayout setActionId(int actionId) {
            this.actionId = actionId;
            return this;
        }

        public CustomLayout setChoiceId(int choiceId) {
            this.choiceId = choiceId;
            return this;
        }

        /**
         * The text under the title.
         */
        public CustomLayout setDescriptionId(int descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public CustomLayout setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public CustomLayout setPrimaryId(int primaryId) {
            this.primaryId = primaryId;
            return this;
        }

        public CustomLayout setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public int getActionId() {
            return actionId;
        }

        public int getChoiceId() {
            return choiceId;
        }

        public int getDescriptionId() {
            return descriptionId;
        }

        public int getIconId() {
            return iconId;
        }

        public int getPrimaryId() {
            return primaryId;
        }

        public int getTitleId() {
            return titleId;
        }

        /**
         * Inflates the layout into the container and names its views to it; views of the wrong
         * kind for their part are left out.
         */
        @Override
        public void createContentView(Context context, NativeAdContainerView container) {
            View content = LayoutInflater.from(context).inflate(layoutId, container, false);
            container.addContentView(content);
            container.setAdActionView(content.findViewById(actionId));
            View view = content.findViewById(choiceId);
            if (view instanceof ViewGroup) {
                container.setAdChoiceView((ViewGroup) view);
            }
            view = content.findViewById(descriptionId);
            if (view instanceof TextView) {
                container.setAdBodyView((TextView) view);
            }
            view = content.findViewById(iconId);
            if (view instanceof AcbNativeAdIconView) {
                container.setAdIconView((AcbNativeAdIconView) view);
            }
            view = content.findViewById(primaryId);
            if (view instanceof AcbNativeAdPrimaryView) {
                container.setAdPrimaryView((AcbNativeAdPrimaryView) view);
            }
            view = content.findViewById(titleId);
            if (view instanceof TextView) {
                container.setAdTitleView((TextView) view);
            }
        }
    }
}
