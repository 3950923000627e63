package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

/** Stand-in for androidx's LinearOutSlowInInterpolator: the platform's PathInterpolator on the same curve. */
public class LinearOutSlowInInterpolator extends PathInterpolator {
    public LinearOutSlowInInterpolator() {
        super(0f, 0f, 0.2f, 1f);
    }
}
