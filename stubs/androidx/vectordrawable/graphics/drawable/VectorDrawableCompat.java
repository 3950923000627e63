package androidx.vectordrawable.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.DrawableWrapper;

/**
 * Stand-in for androidx's VectorDrawableCompat: wraps the drawable the platform inflates from the
 * resource (a VectorDrawable for a vector).
 */
public class VectorDrawableCompat extends DrawableWrapper {
    private VectorDrawableCompat(Resources res, int resId, Resources.Theme theme) {
        super(res.getDrawable(resId, theme));
    }

    public static VectorDrawableCompat create(Resources res, int resId, Resources.Theme theme) {
        return new VectorDrawableCompat(res, resId, theme);
    }
}
