package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

/** Stand-in for androidx's FastOutLinearInInterpolator: the platform's PathInterpolator on the same curve. */
public class FastOutLinearInInterpolator extends PathInterpolator {
    public FastOutLinearInInterpolator() {
        super(0.4f, 0f, 1f, 1f);
    }
}
