/*
 * After the root's first layout, animates the promote mask view's height from the root's height
 * down to zero, with MaskHeightUpdater applying each step.
 */
package app.ads2.promote;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import com.elmevia.monetization.lotterywheel.R;

class MaskFadeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PromoteNativeAdHelper helper;
    final View root;

    MaskFadeLayoutListener(PromoteNativeAdHelper helper, View view) {
        this.helper = helper;
        this.root = view;
    }

    @Override
    public void onGlobalLayout() {
        // API levels below 16 only offer the older removal method; either way the listener
        // detaches, so the shrink starts once.
        if(android.os.Build.VERSION.SDK_INT < 16) {
        	root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
        	root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        // Shrink the mask from the root's height down to zero.
        View view = root.findViewById(R.id.promote_ad_mask_view);
        android.view.ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        // The root height is read here because it is zero before layout; for example, an 800 px
        // root shrinks the mask from 800 to 0 over 250 ms.
        ValueAnimator valueanimator = ValueAnimator.ofInt(new int[] {
            root.getHeight(), 0
        });
        valueanimator.setDuration(250L);
        valueanimator.setInterpolator(new FastOutLinearInInterpolator());
        valueanimator.addUpdateListener(new MaskHeightUpdater(this, layoutparams, view));
        valueanimator.start();
    }
}
