/*
 * Full-screen lottery wheel container. Its constructor inflates layout_lottery into itself.
 * onFinishInflate then finds the LotterySpinView, links it back to this layout, and refreshes it
 * with the wheel index read from the PointsManager singleton. Spins run through a ValueAnimator
 * between startAngle and endAngle, whose update and end listeners receive this layout. A result
 * opens a LotteryDialog that reports back through this object's callbacks; cancelling or
 * dismissing it detaches them and restarts the animation. setContext supplies the activity used
 * for the dialog and the spin view.
 */
package com.garrobex.monetization.lotterywheel;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.WheelHost;

import com.bumptech.glide.Glide;

import data.PointsManager;

import util.WindowHelper;

import view.dialog.LotteryDialog;

public class LotteryWheelLayout extends FrameLayout implements LotteryDialogListener, WheelHost.SpinListener {
    /**
     * Assigned only in onFinishInflate and cleared by releaseWheel, so it is still null while the
     * constructor runs.
     */
    public LotterySpinView spinView;

    private Activity activity;
    private int wheelIndex;

    float startAngle = 0;
    private float endAngle = 0;
    private LotteryDialog dialog;
    boolean isSpinning = false;

    public LotteryWheelLayout(@NonNull Context context) {
        this(context, null);
    }

    public LotteryWheelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryWheelLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        LayoutInflater.from(getContext()).inflate(R.layout.layout_lottery, this);
        refreshWheel();
    }

    private void refreshWheel() {
        // When reached from the constructor, spinView is still null, so only the index is read and
        // the animation queued; the call from onFinishInflate also resets the spin view and shows
        // it.
        wheelIndex = PointsManager.getInstance().getWheelIndex();
        startSpinAnimation();

        if (spinView != null) {
            spinView.reset();
            spinView.setWheelIndex(wheelIndex);
            spinView.show();
        }
    }

    @Override
    public void startSpinAnimation() {
        // The values come from the angle fields at the time of the call and run over 1200 ms.
        // start is posted to this view's message queue, so it runs on the UI thread after the
        // current work finishes rather than inside the calling callback.
        ValueAnimator va = ValueAnimator.ofFloat(startAngle, endAngle);
        va.setDuration(4 * 300);
        va.addUpdateListener(new SpinUpdateListener(this));
        va.addListener(new SpinEndListener(this));
        post(() -> va.start());
    }

    @Override
    public void showResultDialog(int pointsGain) {
        // The spinner is refreshed before the dialog opens. The dialog is built with the
        // application context, while activity, set through setContext, is the window it is shown
        // on.
        refreshSpinner();
        Log.d("弹出dialog", "一次");
        dialog = LotteryDialog.create(pointsGain, getContext().getApplicationContext());
        dialog.setSpinListener(this);
        dialog.setResultListener(this);
        WindowHelper.showDialog(activity, dialog);


    }

    public boolean isWheelSpinning() {
        return spinView.isRunning();
    }

    @Override
    public boolean consumePoints(int points) {
        // A balance below the cost leaves the points untouched. For example, 30 points against a
        // cost of 50 returns false, while 50 against 50 deducts the cost and returns true.
        if (PointsManager.getInstance().getPoints() < points) {
            return false;
        }
        PointsManager.getInstance().consume(points);
        return true;
    }

    public void triggerSpin() {
        // Simulates a tap, so the spin goes through the same click handling as a user tap.
        spinView.performClick();
    }

    public void refreshSpinner() {
        startSpinAnimation();
        if (null != spinView) {
            spinView.setWheelIndex(PointsManager.getInstance().getWheelIndex());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true claims every touch while the wheel turns, so no child view receives it.
        if (spinView.isRunning()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void releaseWheel() {
        // Releases the spin view and drops its reference, then clears Glide's in-memory image
        // cache for this context.
        if (spinView != null) {
            spinView.release();
            spinView = null;
        }
        if (getContext() != null) {
            Glide.get(getContext()).clearMemory();
        }
    }

    @Deprecated
    public void resetState() {
    }

    @Deprecated
    public void resetLayout() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies only inside a FullscreenHost within an Activity: the window goes full screen and
        // its content view is laid out as if the status bar were absent.
        if (getParent() instanceof FullscreenHost && getContext() instanceof Activity) {
            WindowHelper.setFullScreen((Activity) getContext());
            ((Activity) getContext()).findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Both listeners are detached before the reference is dropped, so the dialog no longer
        // calls into this layout.
        if (this.dialog != null) {
            this.dialog.setResultListener(null);
            this.dialog.setSpinListener(null);
            this.dialog = null; //弹窗清除
        }
        startSpinAnimation();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.dialog != null) {
            this.dialog.setResultListener(null);
            this.dialog.setSpinListener(null);
            this.dialog = null; //弹窗清除
        }
        if (null != this.dialog) {
            this.dialog.setResultListener(null);
            this.dialog.setSpinListener(null);
            this.dialog = null; //弹窗清除
        }
        startSpinAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d("LotteryWheelLayout", "onFinishInflate");

        spinView = findViewById(R.id.lottery_spin_view);
        // The spin view is linked back and reset before refreshWheel sets its index and shows it.
        spinView.setWheelLayout(this);
        spinView.reset();
        refreshWheel();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (visibility == View.VISIBLE) {
            Log.i("onVisibilityChanged", "onVisibilityChanged: " + getVisibility());
        }

        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setContext(Activity activity) {
        // The same activity is later used by showResultDialog as the window for the result dialog.
        this.activity = activity;
        spinView.setActivity(activity);

    }
}
