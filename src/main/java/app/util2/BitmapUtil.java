package app.util2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

public class BitmapUtil {
    public static Bitmap decodeResource(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }

    public static Bitmap fromDrawable(Drawable drawable) {
        return GraphicsUtil.drawableToBitmap(drawable);
    }

    public static Bitmap scale(Bitmap source, int width, int height) {
        return GraphicsUtil.scaleBitmap(source, width, height);
    }
}
