/*
 * Renders a promoted native ad into a container, either as a default card (showAd) or as a
 * bottom-picture layout. Each click on the card replaces it with a fresh ad: AdClickListener calls
 * loadNewAd, which takes the ad from PromoteAdHolder's cache or from a loader, and ShowAdTask
 * shows it. Every ad taken is kept in ads so that dismiss can release it, and the dismissed flag
 * stops delayed shows and late loads after dismiss.
 */
package app.ads2.promote;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.welvanor.common.utils.IRGLog;
import com.elmevia.monetization.lotterywheel.R;

import java.util.ArrayList;
import java.util.List;

import app.nativead.AdManager;
import app.nativead.NativeAd;
import app.nativead.NativeAdContainerView;
import app.nativead.PlacementLoader;
import app.ads2.PromoteAdHolder;
import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;
import app.util2.DensityUtils;

public class PromoteNativeAdHelper implements PromoteAdDisplay {
    public PromoteNativeAdHelper(Context context, NativeAd nativeAd, ViewGroup container, View root) {
        ads = new ArrayList();
        // Delayed shows are posted to the constructing thread's looper, so the helper must be
        // built on a thread that has one.
        handler = new Handler();
        this.context = context;
        currentAd = nativeAd;
        this.container = container;
        this.root = root;
        // The initial ad is tracked like loaded ones, so dismiss releases it too.
        ads.add(nativeAd);
    }

    private void fadeMaskOnLayout(View root) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new MaskFadeLayoutListener(this, root));
    }

    // Uses a cached ad if one is available, otherwise starts loading a new one.
    void loadNewAd(Runnable adShowTask) {
        IRGLog.d(TAG, "loadNewNativeAd()");
        // A non-null loader means a load is still outstanding; returning here keeps repeated
        // clicks from starting parallel loads.
        if (pendingLoad != null) {
            IRGLog.d(TAG, "loadNewNativeAd(), loading");
            return;
        }
        NativeAd nativeAd = PromoteAdHolder.getInstance().pollNativeAd();
        if (nativeAd != null) {
            IRGLog.d(TAG, "loadNewNativeAd(), fetchAcbNativeAd success");
            ads.add(nativeAd);
            currentAd = nativeAd;
            // A cached ad is shown after 3 s, and DismissAwareRunnable drops the show if dismiss
            // ran in the meantime.
            handler.postDelayed(new DismissAwareRunnable(this, adShowTask), 3000L);
            return;
        }
        IRGLog.d(TAG, "loadNewNativeAd(), start load ad");
        // New loads always use the "show_native" placement, whatever placement showAd was given;
        // AdLoadCallback shows the result immediately.
        pendingLoad = AdManager.createLoader("show_native");
        pendingLoad.load(new AdLoadCallback(this, adShowTask));
    }

    private void hideMaskAndSlideUp(View root) {
        View mask = root.findViewById(R.id.promote_ad_mask_view);
        mask.setVisibility(View.GONE);
        // The view starts 450 dp below its laid-out position and rises to zero over 480 ms. The
        // mask is hidden first so nothing covers the card.
        ObjectAnimator animator = ObjectAnimator.ofFloat(root, "translationY", new float[]{DensityUtils.dpToPx(450), 0.0F});
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(480L);
        animator.start();
    }

    void fadeInRootView(boolean animation) {
        root.setClickable(true);
        if (!animation) {
            root.setAlpha(1.0F);
            return;
        }
        ObjectAnimator objectanimator = ObjectAnimator.ofFloat(root, "alpha", new float[]{0.0F, 1.0F});
        objectanimator.setDuration(300L);
        objectanimator.setInterpolator(new LinearOutSlowInInterpolator());
        // With the 600 ms delay, the root starts fading 40 ms after the bottom slide begins at 560
        // ms, then fades over 300 ms.
        objectanimator.setStartDelay(600L);
        objectanimator.start();
    }

    private void showBottomPictureAd(boolean animate) {
        NativeAdContainerView adContainer = new NativeAdContainerView(context);
        View adPromoteBottomPictureOnly = LayoutInflater.from(context)
                .inflate(R.layout.promote_ad_view_bottom_picture_only, null);
        adContainer.addContentView(adPromoteBottomPictureOnly);
        TextView title = adPromoteBottomPictureOnly.findViewById(R.id.promote_ad_title);
        adContainer.setAdTitleView(title);
        TextView body = adPromoteBottomPictureOnly.findViewById(R.id.promote_ad_body);
        adContainer.setAdBodyView(body);
        AcbNativeAdPrimaryView primaryView = adPromoteBottomPictureOnly.findViewById(R.id.promote_ad_primary_view);
        primaryView.setBitmapConfig(android.graphics.Bitmap.Config.RGB_565);
        primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        adContainer.setAdPrimaryView(primaryView);
        AcbNativeAdIconView iconView = adPromoteBottomPictureOnly.findViewById(R.id.ad_icon_view_promote_ad_icon);
        iconView.setBitmapConfig(android.graphics.Bitmap.Config.RGB_565);
        adContainer.setAdIconView(iconView);
        ViewGroup adChoiceView = adPromoteBottomPictureOnly.findViewById(R.id.promote_ad_choice);
        adContainer.setAdChoiceView(adChoiceView);
        Button button = adPromoteBottomPictureOnly.findViewById(R.id.promote_ad_button);
        button.setVisibility(View.VISIBLE);
        // The medium sans-serif family is requested only on API 21 and up; older versions fall
        // back to plain sans-serif.
        Typeface typeface = Build.VERSION.SDK_INT >= 21 ? Typeface.create("sans-serif-medium", Typeface.NORMAL) : Typeface.SANS_SERIF;
        button.setTypeface(typeface);
        adContainer.setAdActionView(button);
        // When animating, the view starts transparent and BottomSlideLayoutListener slides and
        // fades it in after layout; otherwise the root is made opaque at once.
        if (animate) {
            adPromoteBottomPictureOnly.setAlpha(0.0F);
            adPromoteBottomPictureOnly.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new BottomSlideLayoutListener(this, adPromoteBottomPictureOnly));
        } else {
            fadeInRootView(false);
        }
        // The top padding is 90 dp in pixels, truncated: density 2.625 gives 236.25, stored as 236
        // px.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 90.0F);
        container.setPadding(0, padding, 0, 0);
        container.removeAllViews();
        container.addView(adContainer);
        adContainer.fillNativeAd(currentAd);
        lastShownTime = System.currentTimeMillis();
        // onAdShown fires after the view is attached and filled, and only while a callback is set;
        // dismiss clears the callback.
        if (callback != null) {
            callback.onAdShown();
        }
        IRGLog.d(TAG, "displayAdViewStyleBottomPicture(), url = " + currentAd.getAd().getImageUrl());
    }

    @Override
    public void dismiss() {
        // A second call returns early, so the ads are released only once.
        if (dismissed) {
            return;
        }
        dismissed = true;
        // This cancels the outstanding load; AdLoadCallback also releases any ads that still
        // arrive once dismissed is set.
        if (pendingLoad != null) {
            pendingLoad.cancel();
            pendingLoad = null;
        }
        for (NativeAd d : ads) {
            d.release();
        }
        ads.clear();
        callback = null;
    }

    @Override
    public void setCallback(PromoteAdDisplay.PromoteAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showAd(final String placement, final boolean animate) {
        NativeAdContainerView adContainer = new NativeAdContainerView(context);
        View adPromoteDefault = LayoutInflater.from(context).inflate(R.layout.layout_promote_ad_view, null, false);
        adContainer.addContentView(adPromoteDefault);
        TextView title = adPromoteDefault.findViewById(R.id.promote_ad_title);
        adContainer.setAdTitleView(title);
        TextView description = adPromoteDefault.findViewById(R.id.promote_ad_body);
        adContainer.setAdBodyView(description);
        Button adButton = adPromoteDefault.findViewById(R.id.promote_ad_button);
        adContainer.setAdActionView(adButton);
        AcbNativeAdPrimaryView adPrimaryView = adPromoteDefault.findViewById(R.id.promote_ad_primary_view);
        adContainer.setAdPrimaryView(adPrimaryView);
        adContainer.getAdPrimaryView().setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        AcbNativeAdIconView adIconView = adPromoteDefault.findViewById(R.id.ad_icon_view_promote_ad_icon);
        adIconView.setBitmapConfig(android.graphics.Bitmap.Config.RGB_565);
        adContainer.setAdIconView(adIconView);
        ViewGroup adChoiceView = adPromoteDefault.findViewById(R.id.promote_ad_choice);
        adContainer.setAdChoiceView(adChoiceView);
        title.setText(currentAd.getAd().getTitle());
        description.setText(currentAd.getAd().getBody());
        adButton.setText(currentAd.getAd().getCallToAction());
        // Each showAd installs a new click listener carrying this placement and animation flag, so
        // a click refreshes the card with the same settings.
        currentAd.setClickListener(new AdClickListener(this, placement, animate));
        int paddingHorizontal = DensityUtils.dpToPx(16);
        int paddingTop = DensityUtils.dpToPx(120);
        // Horizontal padding is 16 dp and top padding 120 dp, unlike the bottom-picture layout's
        // 90 dp top padding and no side padding.
        container.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, 0);
        container.removeAllViews();
        container.addView(adContainer);
        adContainer.fillNativeAd(currentAd);
        lastShownTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onAdShown();
        }
        if (!animate) {
            return;
        }
        // Only the animated path hides the mask and slides the card up; without animation the mask
        // view stays as inflated.
        hideMaskAndSlideUp(adContainer);
    }

    @Override
    public void showBottomPicture(boolean animation) {
        showBottomPictureAd(animation);
    }

    private static final long FADE_DELAY_MS = 600L;
    private static final int PADDING_TOP_DP = 90;
    private static final String TAG = "PROMOTE_NATIVE_AD_HELPER";
    /**
     * Every ad this helper has taken, including the first; dismiss releases them all and clears
     * the list.
     */
    List<NativeAd> ads;
    /**
     * The ad that the next showAd or showBottomPicture call renders; cache hits and completed
     * loads replace it.
     */
    NativeAd currentAd;
    private ViewGroup container;
    private Context context;
    /**
     * Set once by dismiss and read by the async paths to skip shows and release late ads.
     */
    boolean dismissed;
    private Handler handler;
    private long lastShownTime;
    PromoteAdCallback callback;
    private View root;
    /**
     * Non-null while a load is requested; cleared on load failure and by dismiss.
     */
    PlacementLoader pendingLoad;
}
