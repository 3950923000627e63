/*
 * Hosts the spin view and passes its events on. The constructor inflates the wheel content;
 * onFinishInflate then finds the spin view, registers this layout as its listener and refreshes
 * its count and buttons from LotteryManager. A won reward opens a RewardDialog, and cancelling or
 * dismissing it detaches the dialog and restarts the pointer animation. While the spin view is
 * busy every touch is swallowed.
 */
package com.elmevia.monetization.lotterywheel;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util2.DialogUtil;
import app.util2.GraphicsUtil;

import base.BaseDialogFragment;

import com.bumptech.glide.Glide;

import lottery.LotteryManager;

import game.MiningActivity;

import java.util.Objects;

import view.dialog.RewardDialog;

/**
 * <p>
 * Description : 一个转盘布局（有SpinView） <p>
 */

public class LotteryWheelLayout extends FrameLayout
        implements LotteryWheelCallback, BaseDialogFragment.DialogCloseListener {

    /**
     * Spins left, as last read from LotteryManager in refreshWheel.
     */
    private int chances;

    float startAngle = 0;
    private float endAngle = 0;

    private RewardDialog rewardDialog;

    public LotterySpinView spinView;
    boolean animating = false;
    private Activity activity;


    public LotteryWheelLayout(@NonNull Context context) {
        this(context, null);
    }

    public LotteryWheelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LotteryWheelLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)); // 铺满全屏！！！
        LayoutInflater.from(getContext()).inflate(R.layout.layout_lottery, this);

        // During construction spinView is still null, so this call only starts the pointer
        // animation; onFinishInflate runs the full refresh later.
        refreshWheel();
    }


    /**
     * 刷新转盘
     */
    private void refreshWheel() {
        chances = LotteryManager.getInstance().getRemainingTimes();
        startWheelAnimation();

        if (Objects.isNull(spinView)) {
            return;
        }
        spinView.bindListeners();
        spinView.updateRemainingTimes(chances);
        spinView.updateButtonVisibility();


    }


    @Override
    public void onGoMining() {
        // Forwards only to a host that implements MiningActivity; UnitySupportPlayerActivity is
        // one, and its goMining does nothing.
        if (Objects.nonNull(this.activity) && this.activity instanceof MiningActivity) {
            MiningActivity act = (MiningActivity) this.activity;
            act.goMining();
        }
    }

    /**
     * 弹出二倍领取弹窗
     */
    @Override
    public void onRewardReady(int val) {
        // Refreshing first updates the count shown before the reward dialog covers the wheel.
        reloadChances();
        Log.d("弹出dialog", "一次");
        rewardDialog = RewardDialog.newInstance(val, getContext().getApplicationContext());

        // This layout is both the close listener and the callback, so onCancel and onDismiss can
        // detach it and drop the dialog.
        rewardDialog.setCloseListener(this);

        rewardDialog.setCallback(this);
        // 显示dialog
        DialogUtil.show(this.activity, rewardDialog);
    }

    /**
     * 开始指针转动动画
     */
    @Override
    public void startWheelAnimation() {
        // Runs from startAngle to endAngle over 1200 ms, with ProgressUpdateListener on each frame
        // and WheelEndListener at the end.
        ValueAnimator animator = ValueAnimator.ofFloat(startAngle, endAngle);

        animator.setDuration(1200);
        animator.addUpdateListener(new ProgressUpdateListener(this));
        animator.addListener(new WheelEndListener(this));

        // Posted so that it starts from the view's message queue rather than inside the caller.
        post(() -> animator.start());
    }

    public boolean isSpinning() {
        // Delegates to the spin view; the dialog's back-key guard relies on this busy state.
        return spinView.isBusy();
    }

    public void triggerSpin() {
        // Runs the spin view's click handling as if it had been tapped.
        spinView.performClick();
    }


    /**
     * 空方法，未使用
     */
    @Deprecated
    public void legacyStart() {
    }

    @Deprecated
    public void legacyStop() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch in the layout while a spin is busy, including
        // touches on the spin view itself.
        if (spinView.isBusy()) {
            // 拦截事件，非spinView本身事件，全屏不能操作
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


    public void reloadChances() {
        // Restarts the pointer animation and shows LotteryManager's current count; with no spin
        // view only the animation runs.
        startWheelAnimation();

        if (Objects.isNull(spinView)) return;

        spinView.updateRemainingTimes(LotteryManager.getInstance().getRemainingTimes());

    }


    /**
     * 释放资源
     */
    public void release() {
        if (spinView != null) {
            // reset runs before the reference is dropped. Once spinView is null, refreshWheel and
            // reloadChances skip it.
            spinView.reset();
            spinView = null;
        }

        if (getContext() != null) {
            Glide.get(getContext()).clearMemory();
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // LotteryWheelDialog hands its activity in through setContext before its window attaches
        // this layout.
        if (activity != null) {
            hideNavigation(activity);
        }
    }

    /**
     * 再隐藏一次
     */
    private void hideNavigation(Activity act) {
        GraphicsUtil.setSystemUiFlags(false, act.getWindow());
        View content = getRootView().findViewById(android.R.id.content);
        content.setSystemUiVisibility(0x00000400);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Clearing the callback and close listener first stops the closed dialog from calling back
        // into this layout.
        if (Objects.nonNull(rewardDialog)) {
            rewardDialog.setCallback(null);
            rewardDialog.setCloseListener(null);
            rewardDialog = null;
        }

        startWheelAnimation();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (Objects.nonNull(rewardDialog)) {
            rewardDialog.setCallback(null);
            rewardDialog.setCloseListener(null);
            rewardDialog = null;
        }
        if (Objects.nonNull(rewardDialog)) {
            rewardDialog.setCallback(null);
            rewardDialog.setCloseListener(null);
            rewardDialog = null;
        }

        startWheelAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Log.d("LotteryWheelLayout", "onFinishInflate");

        // Found among the inflated children. The refresh below is the first to reach the spin
        // view, because the constructor's refresh ran while spinView was null.
        spinView = findViewById(R.id.lottery_spin_view);
        spinView.setSpinListener(this);
        spinView.bindListeners();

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
        this.activity = activity;
        // Needs spinView, so it must come after onFinishInflate, as it does in
        // LotteryWheelDialog.onCreateView.
        this.spinView.attachActivity(activity);
    }
}
