/*
 * Needs API 21; androidx's version also runs earlier.
 */
package androidx.core.view.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** Stand-in for androidx's PathInterpolatorCompat: the platform's cubic Bezier PathInterpolator. */
public final class PathInterpolatorCompat {
    private PathInterpolatorCompat() {
    }

    public static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
        return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
    }
}
