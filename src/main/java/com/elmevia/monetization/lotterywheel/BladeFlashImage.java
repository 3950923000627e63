/*
 * An image view that stays hidden until startFlashAnimation stretches it open from a tenth of its
 * width over 420 ms. setFlashLightTranslate sweeps a band bitmap across it, and setFlashLightAlpha
 * sets how strong the band is.
 */
package com.elmevia.monetization.lotterywheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import app.util2.DensityUtils;

public class BladeFlashImage extends AppCompatImageView {

    private static final float MIN_SCALE = 0.1f;
    // 小刀闪光初始状态
    float flashTranslate = -1;
    // 小刀闪光发光
    private Paint flashPaint;
    // 小刀闪光宽度
    private int flashWidth;

    private Bitmap flashBitmap;

    private int totalWidth;
    private Rect clipRect = new Rect();

    public BladeFlashImage(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources res = context.getResources();

        // Hidden at run time so that it appears only through startFlashAnimation, while the layout
        // editor still shows it.
        if(!isInEditMode() && getVisibility() == VISIBLE){
            setVisibility(INVISIBLE);
        }

        // SRC_ATOP blends against what is already drawn, so the view's own software layer limits
        // the band to this image's pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //  1.小刀闪光
        int src1 = R.drawable.cash_center_flash_light;

        flashPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        flashPaint.setAlpha((int) (255*0.3f));
        flashPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        flashBitmap = BitmapFactory.decodeResource(res,src1);
        flashWidth = DensityUtils.dpToPx(50.0f);
    }

    public void startFlashAnimation() {
        setScaleX(MIN_SCALE);
        setVisibility(VISIBLE);

        ValueAnimator animator = ValueAnimator.ofFloat(MIN_SCALE, 1);

        animator.addUpdateListener(new BladeScaleListener(this));
        animator.setDuration(420);
        animator.setInterpolator(new DecelerateInterpolator(2.5f)); // 减速插值器（速度越来越慢） 参数：因子。值越大下坠
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }

        // 贴上小刀闪光
        if (flashTranslate >= 0)
            drawFlash(canvas);
    }

    private void drawFlash(Canvas canvas) {
        int flashLeft = (int) (flashTranslate * totalWidth);
        // The band spans flashWidth to the left of flashLeft. With a 200 px view and a 150 px
        // band, totalWidth is 350. At 0.5, flashLeft is 175 and the band covers 25 to 175; at 0
        // and at 1 it sits just off the left and right edges.
        int flashRight = flashLeft + (-flashWidth);

        clipRect.set(flashRight, 0, flashLeft, getHeight());
        canvas.drawBitmap(flashBitmap, null, clipRect, flashPaint);
    }


    public void setFlashLightAlpha(float alpha) {
        flashPaint.setAlpha((int) (alpha * 255.0f));
        invalidate();
    }

    public void setFlashLightTranslate(float value) {
        // totalWidth is fixed from the width at the first call, so later size changes do not move
        // where the sweep ends.
        if (totalWidth == 0) {
            totalWidth = getWidth() + flashWidth;
        }
        flashTranslate = value;
        invalidate();
    }
}
