/*
 * Draws a button whose nine-patch background is swept by a moving flash image, with the button
 * text drawn on top. startFlash builds a ValueAnimator: its update listener moves flashX and its
 * end listener posts a restart, so sweeps repeat until stopFlash. onSizeChanged scales the flash
 * to the button height and sets the travel distance. The pressed state, recorded in
 * dispatchSetPressed, picks the background patch.
 */
package view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import com.elmevia.monetization.lotterywheel.R;

import app.util2.GraphicsUtil;

public class RewardFlashButton extends AppCompatButton {
    private Rect bounds = new Rect();
    /**
     * Field initialisers run right after super(), so this bitmap already exists when the
     * constructor builds normalPatch from its chunk.
     */
    private Bitmap normalBitmap = BitmapFactory.decodeResource(this.getContext().getApplicationContext().getResources(), R.drawable.bg_dialog_reward_btn);
    private NinePatch normalPatch;
    private Bitmap pressedBitmap;
    private NinePatch pressedPatch;
    private Bitmap maskBitmap;

    Handler handler = new Handler(Looper.getMainLooper());
    Bitmap flashBitmap;
    float flashX;
    float flashTravel;
    boolean running;
    boolean pressed;
    ValueAnimator flashAnimator;

    PorterDuffXfermode srcAtopMode;
    PorterDuffXfermode clearMode;
    PorterDuffXfermode currentMode;

    private Paint paint;

    public RewardFlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        normalPatch = new NinePatch(normalBitmap, normalBitmap.getNinePatchChunk(), null);
        pressedBitmap = BitmapFactory.decodeResource(this.getContext().getApplicationContext().getResources(), R.drawable.bg_dialog_reward_btn_click);
        pressedPatch = new NinePatch(pressedBitmap, normalBitmap.getNinePatchChunk(), null);
        flashBitmap = GraphicsUtil.drawableToBitmap(context.getApplicationContext().getResources().getDrawable(R.drawable.cash_center_flash_light));

        flashX = -flashBitmap.getWidth();
        srcAtopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        currentMode = srcAtopMode;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
    }

    public void startFlash() {
        if (running) return;
        running = true;

        // Translation
        flashAnimator = ValueAnimator.ofFloat(0, 1);
        flashAnimator.addUpdateListener(new FlashUpdateListener(this));
        flashAnimator.addListener(new FlashAnimatorListener(this));
        flashAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each sweep waits 500 ms before it moves, and the end listener waits another 500 ms
        // before restarting, so sweeps start about a second apart.
        flashAnimator.setStartDelay(500);
        flashAnimator.setDuration(920);
        flashAnimator.start();
    }

    public void stopFlash() {
        running = false;
        if (flashAnimator != null) {
            // Cancelling first fires the end listener, which may post a restart; removing all
            // callbacks afterwards drops that restart. With handler null, later sweep ends post
            // nothing.
            flashAnimator.cancel();
            flashAnimator = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Read by onDraw to choose the pressed nine-patch and by the repeat listener to choose the
        // blend mode.
        this.pressed = pressed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // maskBitmap is created only in onSizeChanged with a positive size, so until then neither
        // the background nor the text is drawn.
        if (maskBitmap == null) return;

        // An offscreen layer makes SRC_ATOP keep the flash only where the background patch has
        // pixels, and keeps CLEAR inside this layer, before the layer is composited.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
        NinePatch patch = pressed? pressedPatch:normalPatch;
        patch.draw(canvas, bounds, paint);
        paint.setXfermode(currentMode);
        canvas.drawBitmap(flashBitmap, flashX, 0, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(count);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        /*
            w: 按钮的宽度 h: 按钮的高度 oldW:原本的宽度 oldH：原本的高度
         */
        if (w <= 0 || h <= 0) return;

        // Example: a 40 px tall flash on a 120 px button gives scale 3, so the flash becomes 120
        // px tall and three times as wide.
        float scale = h / (float)flashBitmap.getHeight();
        // Skip scaling when the button is more than 10× the flash height, e.g. a 20 px flash on a
        // 250 px button. The flash is then drawn at its current size.
        // Each size change rescales the already scaled bitmap to height h.
        if (scale <= 10f) flashBitmap = GraphicsUtil.scaleBitmap(flashBitmap, (int)(flashBitmap.getWidth() * scale), h);
        // Example: button width 200 and flash width 60 give travel 320, so flashX runs from -60 to
        // 260, fully past the right edge.
        flashTravel = w + flashBitmap.getWidth() * 2;

        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawRect(new RectF(0,0,w,h), paint);
    }
}
