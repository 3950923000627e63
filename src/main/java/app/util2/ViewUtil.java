/*
 * Stateless view and bitmap helpers. They rotate and scale bitmaps, build a center-crop matrix for
 * an ImageView, and enlarge a view's touch area through its parent's TouchDelegate. They also set
 * margins that swap left and right in right-to-left layouts and size to an aspect ratio by passing
 * exact measure specs to a callback. The rest are small lookups of views, background colour and
 * visible rectangle. Apart from resizeByAspect calling measureExactly, the methods do not depend
 * on each other.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
public class ViewUtil {
    /**
     * ALIGN_LEFT and ALIGN_DEFAULT share the value 0, so both make resizeByAspect keep the width;
     * any other value keeps the height.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_DEFAULT = 0;

    public interface SizeCallback {
        void onSize(int width, int height);
    }

    private static int measureExactly(int size) {
        // Packs size with EXACTLY mode, so onSize receives measure specs rather than raw pixel
        // counts.
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    // 旋转、缩放图片
    public static Bitmap rotateScaleBitmap(Bitmap sourceBitmap, float angle, float ratioX, float ratioY, float pivotX, float pivotY) {

        if (sourceBitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // postRotate followed by postScale applies the rotation first, with both about the same
        // pivot.
        matrix.postRotate(angle, pivotX, pivotY);
        matrix.postScale(ratioX, ratioY, pivotX, pivotY);

        // With filter true the transformed pixels are smoothed. The output takes the bounds of the
        // transformed source, so a 90-degree rotation swaps width and height.
        Bitmap endBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

        return endBitmap;
    }

    // 计算 ImageView 居中剪裁（centerCrop）所用的 Matrix
    @NonNull
    public static Matrix centerCropMatrix(@NonNull ImageView imageView) {
        Matrix matrix = new Matrix();

        if (imageView.getDrawable() == null) {
            // no drawable set
            return matrix;
        }

        // The cast requires a BitmapDrawable; any other drawable type throws ClassCastException
        // here.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
        // The inherent width and height of bitmap resources
        int bitmapWidth = bitmapDrawable.getIntrinsicWidth();
        int bitmapHeight = bitmapDrawable.getIntrinsicHeight();
        // The width and height of the ImageView display(Remove padding)
        int imageViewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int imageViewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();

        // translation offsets
        float offsetX = 0, offsetY = 0;
        // uniform scale factor
        float scaleX;

        // Cross-multiplying compares aspect ratios without division. A 200x100 bitmap in a 100x100
        // view gives 200*100 > 100*100, so the bitmap is wider. The scale is then 100/100 = 1, and
        // offsetX is (100 - 200) * 0.5 = -50, cropping 50px from each side.
        if (bitmapWidth * imageViewHeight > imageViewWidth * bitmapHeight) {
            // if bitmap image is relatively wider
            // we should keep the imageView height as bitmap height, then crop the left and right of the bitmap
            scaleX = (float) imageViewHeight / (float) bitmapHeight;
            offsetX = (imageViewWidth - bitmapWidth * scaleX) * 0.5f;
        } else {
            // if bitmap image is relatively taller
            // we should keep the imageView width as bitmap width, then crop the top and bottom of the bitmap
            scaleX = (float) imageViewWidth / (float) bitmapWidth;
            offsetY = (imageViewHeight - bitmapHeight * scaleX) * 0.5f;
        }
        // setScale
        matrix.setScale(scaleX, scaleX);
        // translations
        matrix.postTranslate(Math.round(offsetX), Math.round(offsetY));
        return matrix;

    }

    public static void enlargeTouchArea(final View view) {

        // Extends every side by 100 pixels; the value is in pixels, not dp.
        enlargeTouchAreaBy(view, 100);
    }

    // 清除动画后设置旋转角度
    public static void rotateView(final View view, float angle) {
        view.clearAnimation();
        view.setRotation(angle);
    }

    public static void enlargeTouchAreaBy(final View view, final int scaleRate) {
        // Posting to the parent defers the work until after layout, when getHitRect returns real
        // bounds. The parent must be a View or the cast throws. A parent holds one TouchDelegate,
        // so calling this for a second child replaces the first child's enlarged area.
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= scaleRate;
                rect.bottom += scaleRate;
                rect.left -= scaleRate;
                rect.right += scaleRate;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });

    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {

        if (view == null) {
            return;
        }
        // Views whose layout params carry no margins are left unchanged.
        if ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // RTL 布局时左右边距互换
            boolean onRtl = view.isInEditMode() ? false : DensityUtils.isRtl() ? true : false;
            int actualLeft = onRtl ? right : left;
            int actualRight = onRtl ? left : right;

            layoutParams.setMargins(actualLeft, top, actualRight, bottom);
            // 重新布局，使设置的Margins生效
            view.requestLayout();
        }
    }

    public static boolean resizeByAspect(int type, float aspectRatio, int with, int height, SizeCallback callback) {
        if (aspectRatio > 0) {
            if (type == ALIGN_LEFT) {
                final int w = with;
                // Ceil rounds up so the derived side never falls short: width 100 at ratio 1.5
                // gives 66.67, so the height becomes 67. A ratio of zero or less returns false
                // without calling the callback.
                final int h = (int) Math.ceil(w / aspectRatio);
                callback.onSize(measureExactly(w), measureExactly(h));
            } else {
                final int h = height;
                // Height 100 at ratio 1.5 gives a width of 150.
                final int w = (int) Math.ceil(h * aspectRatio);
                callback.onSize(measureExactly(w), measureExactly(h));
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
    public static <T extends View> T findViewInActivity(Activity activity, int viewId) {
        return (T) activity.findViewById(viewId);
    }

    public static int getBackgroundColor(View view) {
        Drawable drawable = view.getBackground();
        // Only a plain colour background reports its colour; any other drawable, or no background,
        // gives TRANSPARENT.
        if (drawable instanceof ColorDrawable) {
            return ((ColorDrawable) drawable).getColor();
        }
        return Color.TRANSPARENT;
    }

    @SuppressWarnings({"unchecked"})
    public static <T extends View> T findChildView(View rootView, int id) {
        return (T) rootView.findViewById(id);
    }

    public static Rect getVisibleRect(View view) {
        Rect visibleRect = new Rect();
        // Fills the rect with the visible part of the view in root-view coordinates.
        view.getGlobalVisibleRect(visibleRect);
        return visibleRect;
    }
}
