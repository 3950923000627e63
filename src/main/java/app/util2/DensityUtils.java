/*
 * Converts dp to whole pixels from a display density cached in a static field, and reports whether
 * the layout runs right to left.
 */
package app.util2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.telnevex.app.framework.IRGApplication;

public class DensityUtils {
    private static final String TAG = "g";
    public static final int DESIGN_WIDTH = 1920;
    public static final int DESIGN_HEIGHT = 1080;
    private static float density;
    private static int cachedValueOne;
    private static int cachedValueTwo;
    private static int cachedValueThree;

    public static float getDensity() {
        // Whichever getDensity overload runs first fills the cache for both. Density is densityDpi
        // / 160, so 480 dpi gives 3.0.
        if (density > 0.0F) {
            return density;
        } else {
            density = (float) IRGApplication.getContext().getResources().getDisplayMetrics().densityDpi / 160.0F;
            return density;
        }
    }

    public static float getDensity(Context context) {
        if (density > 0.0F) {
            return density;
        } else {
            density = (float) context.getResources().getDisplayMetrics().densityDpi / 160.0F;
            return density;
        }
    }

    public static int dpToPx(float dp) {
        // 10.5 dp at density 3.0 is 31.5 px, which Math.round makes 32.
        return Math.round(dp * getDensity());
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }

    @TargetApi(17)
    public static boolean isRtl() {
        Resources resources = IRGApplication.getContext().getResources();
        // The version check short-circuits, so below API 17 the layout direction is never read and
        // the result is false.
        return Build.VERSION.SDK_INT >= 17 && resources.getConfiguration().getLayoutDirection() == 1;
    }
}
