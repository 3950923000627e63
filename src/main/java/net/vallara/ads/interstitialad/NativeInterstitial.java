package net.vallara.ads.interstitialad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.vallara.ads.base.ContainerView.ContainerListener;
import net.vallara.ads.base.ContainerView.NativeAdContainerView;
import net.vallara.ads.base.Interstitial;
import net.vallara.ads.base.NativeAd;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.interstitial.InterstitialAdManager;

/**
 * Native ads shown as interstitials, in the screens the app registers with
 * InterstitialAdManager.registerListeners.
 */
public final class NativeInterstitial {
    private NativeInterstitial() {
    }

    /**
     * A native ad shown full screen by InterstitialAdActivity: its content is laid out by the
     * placement's ContainerListener inside the screen of its UiListener, both looked up by the
     * vendor's name. Its display and clicks are the interstitial's.
     */
    public static class NativeInterstitialAd extends Interstitial implements NativeAd.NativeAdListener {
        private final NativeAd nativeAd;

        public NativeInterstitialAd(VendorConfig vendorConfig, NativeAd nativeAd) {
            super(vendorConfig);
            this.nativeAd = nativeAd;
            nativeAd.setNativeAdListener(this);
        }

        @Override
        protected void onShowAd(Activity activity) {
            InterstitialAdActivity.start(activity, this);
        }

        /**
         * Null when neither the placement nor "default" has a layout registered.
         */
        public View createView(Activity activity) {
            String placementName = getVendorConfig().getPlacementName();
            String uiId = getVendorConfig().getVendorName();
            UI.UiListener ui = InterstitialAdManager.getInstance().getUiListener(placementName, uiId);
            ContainerListener content = InterstitialAdManager.getInstance().getContainerListener(placementName, uiId);
            if (ui == null || content == null) {
                return null;
            }
            NativeAdContainerView container = new NativeAdContainerView(activity);
            content.createContentView(activity, container);
            container.bindAd(nativeAd, placementName);
            return ui.createScreen(activity, nativeAd, container);
        }

        @Override
        public void onAdDisplayed() {
            notifyAdDisplayed();
        }

        @Override
        public void onAdClicked(NativeAd ad) {
            notifyAdClicked();
        }

        @Override
        protected void doRelease() {
            nativeAd.release();
        }
    }

    public static final class UI {
        private UI() {
        }

        /**
         * Makes the screen a native interstitial is shown in, around the ad's content.
         */
        public interface UiListener {
            View createScreen(Activity activity, NativeAd ad, View content);
        }

        /**
         * A screen layout of the app's: the group the ad's content goes in, its close button,
         * and the texts that show the ad's title and subtitle; an id left at 0 is not looked up.
         */
        public static class Layout implements UiListener {
            private final int layoutId;
            private final int adAreaId;
            private int closeId;
            private int subtitleId;
            private int titleId;

            public Layout(int layoutId, int adAreaId) {
                this.layoutId = layoutId;
                this.adAreaId = adAreaId;
            }

            public Layout setCloseId(int closeId) {
                this.closeId = closeId;
                return this;
            }

            public Layout setSubtitleId(int subtitleId) {
                this.subtitleId = subtitleId;
                return this;
            }

            public Layout setTitleId(int titleId) {
                this.titleId = titleId;
                return this;
            }

            /**
             * The close button finishes the activity; the subtitle is the ad's, else its body.
             */
            @Override
            public View createScreen(final Activity activity, NativeAd ad, View content) {
                View screen = LayoutInflater.from(activity).inflate(layoutId, null);
                ((ViewGroup) screen.findViewById(adAreaId)).addView(content);
                View close = screen.findViewById(closeId);
                if (close != null) {
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.finish();
                        }
                    });
                }
                View title = screen.findViewById(titleId);
                if (title instanceof TextView) {
                    ((TextView) title).setText(ad.getTitle());
                }
                View subtitle = screen.findViewById(subtitleId);
                if (subtitle instanceof TextView) {
                    ((TextView) subtitle).setText(ad.getSubtitle() == null || ad.getSubtitle().isEmpty() ? ad.getBody() : ad.getSubtitle());
                }
                return screen;
            }
        }
    }
}
