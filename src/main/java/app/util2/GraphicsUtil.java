/*
 * Static Android graphics helpers. They convert between dp, sp and pixels, interpolate and
 * alpha-blend colors, and turn drawables and vector resources into bitmaps. They also clip, scale
 * and tint bitmaps, format large numbers with magnitude suffixes, and query screen size, the
 * navigation bar and system UI flags. Resource lookups with no Context argument go through
 * IRGApplication.getContext(). The vector loaders feed the drawableToBitmap and drawableToBitmap2
 * families, and formatNumber chains truncateDecimal and toSuffixedNumber. Screen height and
 * navigation-bar height are cached in static fields.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.telnevex.app.framework.IRGApplication;

public class GraphicsUtil {
    /**
     * Suffixes for magnitudes 1 to 4; in formatNumber magnitude 1 is thousands, so 'k' means
     * thousands and 't' means trillions.
     */
    private static final char[] SUFFIXES = new char[]{'k', 'm', 'b', 't'};
    /**
     * Letters for the two-letter suffixes toSuffixedNumber uses above magnitude 4.
     */
    private static final char[] ALPHABET = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
    /**
     * -1 means not yet computed. getScreenHeight keeps -1 when reflection fails, so it tries again
     * on the next call and returns -1 until then.
     */
    private static int cachedHeight = -1;
    private static int cachedNavBarHeight = -1;

    /**
     * Returns an unrounded float scaled by DisplayMetrics.density, unlike the int overloads below,
     * which round to the nearest pixel.
     */
    public static float dpToPx(float dp) {
        float density = IRGApplication.getContext().getResources().getDisplayMetrics().density;
        return dp * density;
    }

    public static float dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    // linear interpolation of each ARGB channel between the two colors
    public static int interpolateColor(float fraction, int startColor, int endColor) {
        int startAlpha = startColor >> 24 & 255;
        int startRed = startColor >> 16 & 255;
        int startGreen = startColor >> 8 & 255;
        int startBlue = startColor & 255;
        // Each channel moves by (end - start) * fraction, truncated toward zero: red from 0 to 255
        // at fraction 0.5 gives 0 + (int) 127.5 = 127.
        int alpha = startAlpha + (int) ((float) ((endColor >> 24 & 255) - startAlpha) * fraction);
        int red = startRed + (int) ((float) ((endColor >> 16 & 255) - startRed) * fraction);
        int green = startGreen + (int) ((float) ((endColor >> 8 & 255) - startGreen) * fraction);
        int blue = startBlue + (int) ((float) ((endColor & 255) - startBlue) * fraction);
        // The channels are reassembled into ARGB positions; the OR order does not matter because
        // their bytes do not overlap.
        return blue | red << 16 | alpha << 24 | green << 8;
    }

    public static int dpToPx(int dp) {
        return Math.round((float) dp * IRGApplication.getContext().getResources().getDisplayMetrics().density);
    }

    // alpha-composites overlayColor over baseColor
    public static int blendColors(int baseColor, int overlayColor) {
        float baseAlpha = (float) Color.alpha(baseColor) / 255.0F;
        float overlayAlpha = (float) Color.alpha(overlayColor) / 255.0F;
        int baseRed = Color.red(baseColor);
        int overlayRed = Color.red(overlayColor);
        int baseGreen = Color.green(baseColor);
        int overlayGreen = Color.green(overlayColor);
        int baseBlue = Color.blue(baseColor);
        int overlayBlue = Color.blue(overlayColor);
        // Source-over weights: the base counts by its alpha times the overlay's transparency, and
        // the result alpha is that weight plus the overlay alpha. An opaque white base under black
        // with alpha 128 gives a base weight of about 0.498 and a result alpha of 1.0. Each
        // channel becomes (int) (255 * 0.498) = 127.
        float baseWeight = baseAlpha * (1.0F - overlayAlpha);
        float alpha = baseWeight + overlayAlpha;
        // Each channel is divided by the result alpha. When both colors are fully transparent this
        // is 0 / 0, a NaN that the int cast turns into 0, so the result is 0 in every channel.
        return Color.argb(Math.round(255.0F * alpha), (int) (((float) baseRed * baseWeight + (float) overlayRed * overlayAlpha) / alpha), (int) (((float) baseGreen * baseWeight + (float) overlayGreen * overlayAlpha) / alpha), (int) (((float) baseBlue * baseWeight + overlayAlpha * (float) overlayBlue) / alpha));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * A null config and any config not listed, such as ARGB_8888, count as 4 bytes per pixel.
     */
    public static int bytesPerPixel(Config config) {
        if (config == null) {
            return 4;
        } else {
            switch (config) {
                case ALPHA_8:
                    return 1;
                case ARGB_4444:
                case RGB_565:
                    return 2;
                default:
                    return 4;
            }
        }
    }

    /**
     * Each character's width is rounded up before summing, so the total can exceed the paint's own
     * measurement by almost a pixel per character; null or empty text gives 0.
     */
    public static int measureTextWidth(Paint paint, String text) {
        int index = 0;
        int width = 0;
        if (text != null && text.length() > 0) {
            int length = text.length();
            float[] widths = new float[length];
            // getTextWidths fills one advance width per char of the string.
            paint.getTextWidths(text, widths);

            while (index < length) {
                width += (int) Math.ceil(widths[index]);
                ++index;
            }
        }

        return width;
    }

    /**
     * Draws the vector at the requested size in ARGB_8888. Any Exception during inflation gives
     * null, while Errors propagate; the overloads below catch only NotFoundException and
     * OutOfMemoryError.
     */
    public static Bitmap loadVectorBitmap(Context context, int resId, int width, int height) {
        VectorDrawableCompat drawable = null;

        try {
            drawable = VectorDrawableCompat.create(context.getResources(), resId, (Resources.Theme) null);
        } catch (Exception e) {
            return null;
        }

        if (drawable == null) {
            return null;
        } else {
            return drawableToBitmap(drawable, width, height, Config.ARGB_8888);
        }
    }

    public static Bitmap loadVectorBitmap(Context context, int resId, Config config) {
        VectorDrawableCompat drawable = null;

        try {
            drawable = VectorDrawableCompat.create(context.getResources(), resId, (Resources.Theme) null);
        } catch (NotFoundException | OutOfMemoryError e) {
            return null;
        }

        if (drawable == null) {
            return null;
        } else {
            return drawableToBitmap(drawable, config);
        }
    }

    /**
     * Draws an anti-aliased round rect whose corner radius is half the shorter side, then draws
     * the source over it with SRC_IN so only pixels inside that shape remain. A square source
     * yields a circle and a wider one a pill shape; integer division makes a 101-pixel side give
     * radius 50.
     */
    public static Bitmap toCircle(Bitmap source) {
        float radius = (float) (Math.min(source.getWidth(), source.getHeight()) / 2);
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so everything outside the mask stays
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // SRC_IN keeps source pixels only where the round rect already drew, which is what turns
        // the shape into a mask.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    /**
     * Same masking as toCircle, with a corner radius of radiusDp converted to whole pixels by
     * dpToPx(int).
     */
    public static Bitmap toRoundedCorners(Bitmap source, int radiusDp) {
        float radius = (float) dpToPx(radiusDp);
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    /**
     * Scale factors are target size over source size, so 200x100 scaled to 50x50 uses 0.25 and
     * 0.5. Non-positive source sizes are treated as 1 when computing them, and the final argument
     * turns on filtering during the resample.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        int sourceWidth = source.getWidth() > 0 ? source.getWidth() : 1;
        int sourceHeight = source.getHeight() > 0 ? source.getHeight() : 1;
        Matrix matrix = new Matrix();
        float targetWidth = (float) width;
        float widthF = (float) sourceWidth;
        float targetHeight = (float) height;
        float heightF = (float) sourceHeight;
        matrix.postScale(targetWidth / widthF, targetHeight / heightF);
        return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
    }

    /**
     * Null gives null. Any opacity other than -1 selects ARGB_8888, and -1 selects RGB_565, which
     * stores no alpha. The drawable is drawn at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else {
            Config config;
            if (drawable.getOpacity() != -1) {
                config = Config.ARGB_8888;
            } else {
                config = Config.RGB_565;
            }

            return drawableToBitmap(drawable, config);
        }
    }

    /**
     * Picks the config as the one-argument overload does but draws at the requested size instead
     * of the intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        } else {
            Config config;
            if (drawable.getOpacity() != -1) {
                config = Config.ARGB_8888;
            } else {
                config = Config.RGB_565;
            }

            return drawableToBitmap(drawable, width, height, config);
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height, Config config) {
        // Every case runs the same code. A null config throws NullPointerException at this switch
        // before anything is drawn.
        switch (config) {
            case ALPHA_8:
            case ARGB_4444:
            case ARGB_8888:
            case RGB_565:
            default:
                int bitmapWidth = width;
                if (width <= 0) {
                    bitmapWidth = 1;
                }

                // The width parameter is reused to hold the height, raised to at least 1 so
                // createBitmap gets a valid size.
                width = height;
                if (height <= 0) {
                    width = 1;
                }

                Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, width, config);
                Canvas canvas = new Canvas(bitmap);
                // Bounds are set from the canvas so the drawable fills the whole bitmap.
                bitmapWidth = canvas.getWidth();
                width = canvas.getHeight();
                drawable.setBounds(0, 0, bitmapWidth, width);
                drawable.draw(canvas);
                return bitmap;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable, Config config) {
        // A BitmapDrawable that holds a bitmap returns that same bitmap object, whatever the
        // requested config. Recycling or drawing on the result therefore affects the drawable.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        switch (config) {
            case ALPHA_8:
            case ARGB_4444:
            case ARGB_8888:
            case RGB_565:
            default:
                // Drawables with no intrinsic size report non-positive values, which become 1 so
                // createBitmap accepts them.
                if (width <= 0) {
                    width = 1;
                }

                if (height <= 0) {
                    height = 1;
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, config);
                Canvas canvas = new Canvas(bitmap);
                width = canvas.getWidth();
                height = canvas.getHeight();
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
                return bitmap;
        }
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint) {
        // DrawableCompat.wrap can return a different object from its argument, so the tint only
        // shows on the returned drawable.
        Drawable wrapped = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return IRGApplication.getContext().getResources().getDisplayMetrics();
    }

    // shortens the integer part to at most three significant digits plus a magnitude suffix
    public static String formatNumber(Decimal number) {
        // Only the integer part is formatted, and dropped digits are cut off rather than rounded.
        String text = truncateDecimal(number.toString());
        int length = text.length();
        if (length < 4) {
            return text;
        } else {
            // magnitude counts the three-digit groups to drop, leaving a head of 3, 4 or 5 digits.
            // A 4-digit head becomes one digit plus two decimals and a 5-digit head two digits
            // plus one decimal, and each drops one more group. So 1234 gives "1.23k", 12345 gives
            // "12.3k", 123456 gives "123k", 1234567 gives "1.23m" and 1999 gives "1.99k".
            int magnitude = length / 3 - 1;
            int headLength = length - magnitude * 3;
            String head = text.substring(0, headLength);
            if (headLength == 4) {
                text = head.substring(0, 1);
                String fraction = head.substring(1, 3);
                head = text + "." + fraction;
                ++magnitude;
            }

            text = head;
            if (headLength == 5) {
                text = head.substring(0, 2);
                String fraction = head.substring(2, 3);
                text = text + "." + fraction;
                ++magnitude;
            }

            return text + toSuffixedNumber(magnitude);
        }
    }

    /**
     * Keeps the characters before the first dot without rounding: "12.9" gives "12", ".5" gives
     * "0", and null or empty text gives "0".
     */
    public static String truncateDecimal(String text) {
        if (text != null && !text.equals("")) {
            int dotIndex = text.indexOf(".");
            if (dotIndex == -1) {
                return text;
            } else {
                return dotIndex == 0 ? "0" : text.substring(0, dotIndex);
            }
        } else {
            return "0";
        }
    }

    /**
     * Sets one of two fixed flag values on the decor view depending on visible. setSystemUiFlags2
     * uses the same value when visible and a different one when hiding.
     */
    public static void setSystemUiFlags(boolean visible, Window window) {
        if (visible) {
            window.getDecorView().setSystemUiVisibility(256);
        } else {
            window.getDecorView().setSystemUiVisibility(1282);
        }

    }

    public static int getNavigationBarHeight() {
        // Computed once and cached. Devices that hasPermanentMenuKey reports as having hardware
        // keys get 0; others read the framework's navigation_bar_height dimension in pixels.
        if (cachedNavBarHeight < 0) {
            int height;
            if (hasPermanentMenuKey()) {
                height = 0;
            } else {
                int identifier = IRGApplication.getContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                height = IRGApplication.getContext().getResources().getDimensionPixelSize(identifier);
            }

            cachedNavBarHeight = height;
        }

        return cachedNavBarHeight;
    }

    public static int spToPx(float sp) {
        // scaledDensity includes the user's font-size setting, so text sizes follow it while
        // dp-based sizes do not.
        return Math.round(sp * IRGApplication.getContext().getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getColor(int resId) {
        return IRGApplication.getContext().getResources().getColor(resId);
    }

    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to the nearest dp: 47 px at
        // density 3.0 is 15.67 + 0.5 = 16.17, which becomes 16.
        return (int) (px / density + 0.5F);
    }

    /**
     * Draws the vector at its intrinsic size in ARGB_8888; a missing resource or running out of
     * memory during inflation gives null.
     */
    public static Bitmap loadVectorBitmap(Context context, int resId) {
        VectorDrawableCompat drawable = null;

        try {
            drawable = VectorDrawableCompat.create(context.getResources(), resId, (Resources.Theme) null);
        } catch (NotFoundException | OutOfMemoryError e) {
            return null;
        }

        if (drawable == null) {
            return null;
        } else {
            return drawableToBitmap(drawable, Config.ARGB_8888);
        }
    }

    /**
     * Unlike loadVectorBitmap, any inflation error reaches the caller; only a null drawable gives
     * null.
     */
    public static Bitmap loadVectorBitmap2(Context context, int resId, int width, int height) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), resId, (Resources.Theme) null);
        if (drawable == null) {
            return null;
        } else {
            return drawableToBitmap2(drawable, width, height, Config.ARGB_8888);
        }
    }

    /**
     * The SRC_IN color filter paints every pixel in color while keeping the source alpha, so the
     * shape's outline stays and its colors are replaced. The output uses the source's config.
     */
    public static Bitmap tintBitmap(Bitmap source, int color) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, Mode.SRC_IN));
        canvas.drawBitmap(source, 0.0F, 0.0F, paint);
        return output;
    }

    /**
     * Chooses the config by opacity as drawableToBitmap does, then draws at the intrinsic size
     * through drawableToBitmap2.
     */
    public static Bitmap drawableToBitmap2(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else {
            Config config;
            if (drawable.getOpacity() != -1) {
                config = Config.ARGB_8888;
            } else {
                config = Config.RGB_565;
            }

            return drawableToBitmap2(drawable, config);
        }
    }

    @Deprecated
    public static Bitmap drawableToBitmap2(Drawable drawable, int width, int height) {
        return drawableToBitmap(drawable, width, height);
    }

    /**
     * Does the same as the four-argument drawableToBitmap but has no switch on the config.
     */
    public static Bitmap drawableToBitmap2(Drawable drawable, int width, int height, Config config) {
        int bitmapWidth = width;
        if (width <= 0) {
            bitmapWidth = 1;
        }

        width = height;
        if (height <= 0) {
            width = 1;
        }

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, width, config);
        Canvas canvas = new Canvas(bitmap);
        bitmapWidth = canvas.getWidth();
        width = canvas.getHeight();
        drawable.setBounds(0, 0, bitmapWidth, width);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Does the same as drawableToBitmap(Drawable, Config), including returning a BitmapDrawable's
     * own bitmap unchanged.
     */
    public static Bitmap drawableToBitmap2(Drawable drawable, Config config) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0) {
            width = 1;
        }

        if (height <= 0) {
            height = 1;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        width = canvas.getWidth();
        height = canvas.getHeight();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void setSystemUiFlags2(boolean visible, Window window) {
        if (visible) {
            window.getDecorView().setSystemUiVisibility(256);
        } else {
            window.getDecorView().setSystemUiVisibility(3335);
        }

    }

    public static float getDensity() {
        // Reads DisplayMetrics.density on every call, whereas DensityUtils.getDensity caches its
        // own density value.
        return IRGApplication.getContext().getResources().getDisplayMetrics().density;
    }

    public static Bitmap loadVectorBitmap2(Context context, int resId) {
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), resId, (Resources.Theme) null);
        if (drawable == null) {
            return null;
        } else {
            return drawableToBitmap2(drawable, Config.ARGB_8888);
        }
    }

    @Deprecated
    public static Bitmap drawableToBitmap3(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    @Deprecated
    public static Bitmap drawableToBitmap3(Drawable drawable, int width, int height, Config config) {
        return drawableToBitmap(drawable, width, height, config);
    }

    // 1..4 map to k, m, b, t; higher magnitudes use two letters: aa, ab, ...
    public static String toSuffixedNumber(int magnitude) {
        if (magnitude == 0) {
            return "";
        } else if (magnitude <= SUFFIXES.length) {
            return String.valueOf(SUFFIXES[magnitude - 1]);
        } else if (magnitude - SUFFIXES.length > ALPHABET.length * ALPHABET.length) {
            return "";
        } else {
            // Shifts so that magnitude 5 maps to index 0: 5 gives "aa", 30 gives "az", 31 gives
            // "ba" and 680 gives "zz".
            magnitude = magnitude - 1 - SUFFIXES.length;
            int first = magnitude / ALPHABET.length;
            magnitude %= ALPHABET.length;
            char[] letters = new char[]{ALPHABET[first], ALPHABET[magnitude]};
            return String.valueOf(letters);
        }
    }

    public static float getDimension(int resId) {
        return IRGApplication.getContext().getResources().getDimension(resId);
    }

    public static int getScreenWidth() {
        return IRGApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static float getFraction(int resId) {
        // Base and parent base are both 1, so the resource's fraction comes back unscaled: 50% or
        // 50%p both give 0.5.
        return IRGApplication.getContext().getResources().getFraction(resId, 1, 1);
    }

    public static int getScreenHeight() {
        if (cachedHeight < 0) {
            Display display = ((WindowManager) IRGApplication.getContext().getSystemService("window")).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();

            try {
                // Display.getRealMetrics is called through reflection and reports the full
                // physical height, including system bars. getScreenHeight2 reads the resource
                // DisplayMetrics instead, which can be smaller.
                Class.forName("android.view.Display").getMethod("getRealMetrics", new Class[]{DisplayMetrics.class}).invoke(display, new Object[]{metrics});
                cachedHeight = metrics.heightPixels;
            } catch (Exception e) {
                // After a failure the stack trace is printed and the cached -1 is returned.
                e.printStackTrace();
            }
        }
        return cachedHeight;
    }

    public static int getScreenHeight2() {
        return IRGApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getString(int resId) {
        return IRGApplication.getContext().getResources().getString(resId);
    }

    public static boolean hasNavigationBar() {
        Resources resources = IRGApplication.getContext().getResources();
        // Starts from the framework's config_showNavigationBar boolean. getIdentifier returns 0
        // when that resource is absent, and the result then stays false unless the property below
        // sets it.
        int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (identifier > 0) {
            hasNavigationBar = resources.getBoolean(identifier);
        }

        try {
            // emulator property overrides the resource value
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so the Class object passed as the receiver is
            // ignored.
            String mainKeys = (String) systemProperties.getMethod("get", new Class[]{String.class}).invoke(systemProperties, new Object[]{"qemu.hw.mainkeys"});
            // "1" clears the result and "0" sets it; any other value keeps the resource answer.
            if ("1".equals(mainKeys)) {
                hasNavigationBar = false;
            } else if ("0".equals(mainKeys)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNavigationBar;
    }

    @SuppressLint({"NewApi"})
    public static boolean hasPermanentMenuKey() {
        // The result is true when either check succeeds. Each check falls back to false when its
        // method is missing at runtime and throws NoSuchMethodError.
        boolean result = false;
        boolean hasBackKey = false;

        boolean hasMenuKey;
        try {
            hasMenuKey = ViewConfiguration.get(IRGApplication.getContext()).hasPermanentMenuKey();
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
            hasMenuKey = result;
        }

        try {
            // Asks the key character map whether the device has key code 4.
            hasBackKey = KeyCharacterMap.deviceHasKey(4);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        if (hasMenuKey || hasBackKey) {
            result = true;
        }

        return result;
    }
}
