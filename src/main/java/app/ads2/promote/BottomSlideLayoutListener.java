/*
 * Runs the bottom-picture entrance once the inflated view has been laid out. It slides the view up
 * from its own height while fading it in, then asks the helper to fade in its root view.
 */
package app.ads2.promote;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

class BottomSlideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PromoteNativeAdHelper helper;
    final View adView;

    BottomSlideLayoutListener(PromoteNativeAdHelper helper, View view) {
        this.helper = helper;
        this.adView = view;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first so the entrance runs only once. The height is known
        // only after layout, so a 300 px view starts 300 px below its place.
        adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ObjectAnimator objectanimator = ObjectAnimator.ofFloat(adView, "translationY", new float[] {
            (float)adView.getHeight(), 0.0F
        });
        objectanimator.setDuration(200L);
        objectanimator.setInterpolator(new LinearOutSlowInInterpolator());
        objectanimator.setStartDelay(560L);
        objectanimator.addListener(new AnimatorEndListener(this));
        objectanimator.start();
        ObjectAnimator objectanimator1 = ObjectAnimator.ofFloat(adView, "alpha", new float[] {
            0.0F, 1.0F
        });
        objectanimator1.setDuration(100L);
        objectanimator1.setInterpolator(new LinearOutSlowInInterpolator());
        // Both animators share the 560 ms delay, so the 200 ms slide and the 100 ms fade start
        // together.
        objectanimator1.setStartDelay(560L);
        objectanimator1.start();
        helper.fadeInRootView(true);
    }
}
