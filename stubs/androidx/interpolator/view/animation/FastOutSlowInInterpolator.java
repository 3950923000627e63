package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

/** Stand-in for androidx's FastOutSlowInInterpolator: the platform's PathInterpolator on the same curve. */
public class FastOutSlowInInterpolator extends PathInterpolator {
    public FastOutSlowInInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
