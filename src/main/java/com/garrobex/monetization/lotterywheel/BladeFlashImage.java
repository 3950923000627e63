/*
 * Image view that appears through startFlash and can sweep a light streak across its drawn pixels.
 * startFlash makes the view visible with scaleX 0.1 and runs a 420 ms decelerating animator from
 * 0.1 to 1, whose values go to FlashUpdateListener. setFlashLightTranslate and setFlashLightAlpha
 * move and fade the streak, and onDraw paints it over the image.
 */
package com.garrobex.monetization.lotterywheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import util.BitmapLoader;
import util.DensityUtil;

public class BladeFlashImage extends AppCompatImageView {
    private static final float FLASH_SCALE_START = 0.1f;
    private Paint flashPaint;
    private Bitmap flashBitmap;
    /**
     * A negative value means no streak; onDraw draws one only after setFlashLightTranslate has set
     * a value of 0 or more.
     */
    float flashTranslate = -1f;
    private Rect flashRect = new Rect();
    private int flashOffset;
    private int flashWidth;

    public BladeFlashImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = context.getResources();
        // Starts hidden at runtime so that only startFlash shows it, while the layout editor still
        // renders it.
        if (!isInEditMode() && getVisibility() == VISIBLE) {
            setVisibility(View.INVISIBLE);
        }
        // The software layer together with SRC_ATOP paints the streak only over pixels already
        // drawn in this view's layer, so the streak takes on the image's shape.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        int flashLightId = R.drawable.cash_center_flash_light;
        flashPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // An alpha of 0.3 of 255 gives 76 after truncation.
        flashPaint.setAlpha((int) (255 * 0.3f));
        flashPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        flashBitmap = BitmapLoader.load(res, flashLightId);
        flashOffset = DensityUtil.dpToPx(50);

    }

    private void drawFlash(Canvas canvas) {
        // flashWidth is the view width plus the streak width, so a translate of 0 puts the streak
        // just off the left edge and 1 puts it just off the right. For example, width 300 and
        // offset 150 px give flashWidth 450, and 0.5 draws the streak from x = 75 to 225.
        int left = (int) (flashTranslate * flashWidth);
        flashRect.set(left - flashOffset, 0, left, getHeight());
        canvas.drawBitmap(flashBitmap, null, flashRect, flashPaint);
    }

    //开始闪一下的动画
    public void startFlash() {
        setScaleX(FLASH_SCALE_START);
        setVisibility(View.VISIBLE);
        ValueAnimator va = ValueAnimator.ofFloat(FLASH_SCALE_START, 1f);
        va.addUpdateListener(new FlashUpdateListener(this));
        va.setDuration(140 * 3);
        va.setInterpolator(new DecelerateInterpolator(2.5f));
        va.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            return;
        }

        //闪光
        if (flashTranslate >= 0f) {
            drawFlash(canvas);
        }
    }

    public void setFlashLightAlpha(float alpha) {
        // Takes a fraction from 0 to 1, so 0.5 becomes 127.
        flashPaint.setAlpha((int) (alpha * 255));
        invalidate();
    }

    public void setFlashLightTranslate(float trans) {
        // Computed from the current width on the first call and not recomputed afterwards.
        if (flashWidth == 0) {
            flashWidth = getWidth() + flashOffset;
        }
        flashTranslate = trans;
        invalidate();
    }


}
