/*
 * Runs an eight-segment lottery wheel view. It keeps a spin count from the LotteryManager
 * singleton, lets a click on the spin button spend a spin (or a spin bought with cash), and then
 * animates the wheel onto a weighted random segment. A spin runs in three phases, each handing
 * this view to its own listener object: returnToIdle spins the wheel up 540 degrees,
 * startWheelSpin adds 990 degrees at constant speed, and playStopAnim eases it onto targetSegment.
 * The click handler and these phases share busy, remainingTimes, freeSpin and targetSegment, and
 * onSpinEnd reports a non-negative result through LotteryWheelCallback. A drive animator inflated
 * on attach targets this view, so its properties reach the @Keep setters by reflection and pulse
 * the button, lights and guide hand.
 */
package com.elmevia.monetization.lotterywheel;

import app.interstitial2.InterstitialAd;
import app.interstitial2.InterstitialAdFactory;

import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import app.util2.Analytics;
import app.util2.DensityUtils;
import app.util2.PreferenceStore;

import lottery.LotteryManager;

/**
 * Serves as the click listener for both the spin button and the cash top-up layout, while the ad
 * top-up layout gets a separate ChanceClickListener in bindListeners.
 */
class LotterySpinView extends LinearLayout implements View.OnClickListener {

    /**
     * 转盘扇区数量
     */
    public static final int SEGMENT_COUNT = 8;
    /**
     * 一个扇区的角度
     */
    public static final float SEGMENT_DEGREES = 360f / SEGMENT_COUNT;
    /**
     * 完整圆
     */
    public static final float FULL_ROTATION = 360f;
    public static final int NO_REWARD_INDEX = 0;
    public static final int REWARD_ONE_INDEX = 1;

    /**
     * 使用金币增加一次转盘的花费
     */
    public static final int SPIN_COST = 10;

    /**
     * 默认次数
     */
    public static final int DEFAULT_TIMES = 3;

    private static final String TAG = "LotterySpinView";
    private static final int NO_INDEX = -1;
    /**
     * Length of the spin-up phase and the time base of the drive-animator setters. Those setters
     * split it into thirteenths (80) or twenty-sixths (40).
     */
    private static final long SPIN_DURATION_MS = 1040;
    private static final long ROTATE_DURATION_MS = 1000;
    private static final long LONG_DELAY_MS = 1240;
    private static final long FADE_DURATION_MS = 240;
    private static final long SCALE_DURATION_MS = 200;
    /**
     * Set by startSpin and returnToIdle before the wheel moves; while it is true, onClick ignores
     * every click.
     */
    public boolean busy;
    AnimatorSet spinRotateAnimator;
    AnimatorSet lightRotateAnimator;
    /**
     * Local copy of the LotteryManager count, refreshed after each consume and used by
     * updateButtonVisibility and startSpin.
     */
    int remainingTimes;
    boolean hasStarted;
    boolean spinning;
    /**
     * Segment index 0 to 7 drawn by pickSegment in startSpin and read later by playStopAnim to
     * compute where the wheel stops.
     */
    int targetSegment;
    Activity activity;
    LottieAnimationView endAnimView;
    AnimatorListenerAdapter endAnimListener;
    InterstitialAd idleIncomeAd;
    ImageView light2;
    ImageView light1;
    ImageView guideHand;
    boolean cashUseDisabled;
    AnimatorSet driveAnimator;
    boolean showHandHint;
    /**
     * Only cleared, in playButtonPulse, when a running pulse is cancelled.
     */
    private Handler animHandler = new Handler();
    /**
     * Holds the self-repeating hand-hint task from scheduleHandHint, so clearing it stops that
     * loop until scheduleHandHint runs again.
     */
    private Handler delayHandler = new Handler();
    private LinearInterpolator linearInterpolator;
    /**
     * The speed of accelerating.
     */
    private Interpolator easeInInterpolator = PathInterpolatorCompat.create(.55f, .055f, .675f, .19f);
    /**
     * Fast start and soft landing used by both rotations in playStopAnim.
     */
    private Interpolator easeOutInterpolator = PathInterpolatorCompat.create(.215f, .61f, .355f, 1.0f);
    private Interpolator easeInOutInterpolator = PathInterpolatorCompat.create(.4f, 0f, .2f, 1.0f);
    /**
     * These two curves shape the rising and falling ramps of every reflection-driven setter at the
     * end of the class.
     */
    private final Interpolator accelerateInterpolator = PathInterpolatorCompat.create(0, 0, .7f, 1);
    private final Interpolator decelerateInterpolator = PathInterpolatorCompat.create(.3f, 0f, 1.0f, 1.0f);
    private FrameLayout frameContainer;
    private ViewGroup buttonContainer;
    private BladeFlashImage spinButton;
    private View pointerView;
    private View blurredImage;
    private ViewGroup wheelContainer;
    private TextView remainingTimesText;
    private ImageView ringImage;
    private LotteryWheelCallback spinListener;
    private LinearLayout adTimesLayout;
    private LinearLayout superTimesLayout;
    private AnimatorSet buttonScaleAnimator;
    private AnimatorSet spinStartAnimator;
    private AnimatorSet spinStopAnimator;
    private AnimatorSet pulseAnimator;
    /**
     * Singleton that owns the spin count and the cash balance; this view only reads from it and
     * asks it to consume or spend.
     */
    private LotteryManager playTimes;
    private boolean pendingState = false;
    /**
     * When set, the next window-focus gain runs initPlayTimes once and clears the flag.
     */
    boolean pendingInit = false;
    private boolean attached;
    //是否免费免币看广告
    private boolean freeSpin;


    public LotterySpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linearInterpolator = new LinearInterpolator();
        // The manager is a singleton, so every instance of this view shares one spin count and
        // cash balance.
        playTimes = LotteryManager.getInstance();
    }

    /**
     * A negative result ends here without touching the buttons or the callback. Otherwise the
     * top-up buttons are refreshed and the variant is passed on, which needs setSpinListener to
     * have been called.
     */
    final void onSpinEnd(int variant, int result) {
        Log.i(TAG, "onSpinEnd");
        if (result < 0) {
            return;
        }
        Log.i(TAG, "onSpinEnd2");
        updateButtonVisibility();
        spinListener.onRewardReady(variant);
    }

    final void showSpinEndAnim(int variant, int result) {
        Log.i("showSpinEndAnim","一次show");
        // Visibility and alpha are restored first because returnToIdle and onVisibilityChanged
        // leave this view GONE.
        endAnimView.setVisibility(VISIBLE);
        endAnimView.setAlpha(1f);
        // Each call builds a new SpinAnimListener that carries this view, the variant and the
        // result into the animation callbacks.
        endAnimListener = new SpinAnimListener(this, variant, result);
        endAnimView.addAnimatorListener(endAnimListener);
        endAnimView.playAnimation();
    }

    /**
     * The shown count is read back from the manager after initTimes rather than assumed to be
     * DEFAULT_TIMES, then the label and top-up buttons follow it.
     */
    private void initPlayTimes() {
        playTimes.initTimes(DEFAULT_TIMES);
        remainingTimes = playTimes.getRemainingTimes();
        updateRemainingTimes(remainingTimes);
        updateButtonVisibility();
    }

    final void loadIdleIncomeAd() {
        // Does nothing until attachActivity has created the ad.
        if (idleIncomeAd != null) {
            idleIncomeAd.preloadAds();
            idleIncomeAd.load(new SpinAdLoadCallback(this));
        }
    }

    private void playButtonPulse() {
        // A running pulse and any queued animHandler work are dropped before the button squeeze
        // starts.
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
            animHandler.removeCallbacksAndMessages(null);
        }
        // Built lazily on the first call and reused afterwards. Both axes shrink to 0.9 over 240
        // ms, then both return to 1 over 200 ms, because each before() on the builder is anchored
        // to the first scaleX animator, giving 440 ms in all.
        if (buttonScaleAnimator == null) {
            buttonScaleAnimator = new AnimatorSet();
            ObjectAnimator transScaleX1 = ObjectAnimator.ofFloat(buttonContainer, "scaleX", 0.9f);
            transScaleX1.setDuration(FADE_DURATION_MS).setInterpolator(easeInOutInterpolator);
            ObjectAnimator transScaleY1 = ObjectAnimator.ofFloat(buttonContainer, "scaleY", 0.9f);
            transScaleY1.setDuration(FADE_DURATION_MS).setInterpolator(easeInOutInterpolator);
            ObjectAnimator transScaleX2 = ObjectAnimator.ofFloat(buttonContainer, "scaleX", 1);
            transScaleX2.setDuration(SCALE_DURATION_MS).setInterpolator(easeInOutInterpolator);
            ObjectAnimator transScaleY2 = ObjectAnimator.ofFloat(buttonContainer, "scaleY", 1);
            transScaleY2.setDuration(SCALE_DURATION_MS).setInterpolator(easeInOutInterpolator);
            buttonScaleAnimator.play(transScaleX1).with(transScaleY1).before(transScaleX2).before(transScaleY2);
        }
        // Stops the repeating hand-hint schedule once the button is pressed.
        delayHandler.removeCallbacksAndMessages(null);
        buttonScaleAnimator.start();
    }

    final void startWheelSpin() {
        spinRotateAnimator = new AnimatorSet();
        //大转盘 旋转动画
        ObjectAnimator transRotation = ObjectAnimator.ofFloat(wheelContainer, "rotation", wheelContainer.getRotation() + 360 + 630);
        transRotation.setDuration(ROTATE_DURATION_MS).setInterpolator(linearInterpolator);

        ObjectAnimator light1Rotation = ObjectAnimator.ofFloat(light1, "rotation", light1.getRotation() + 360 + 630);
        // The light turns the same angle over 1040 ms, so it finishes 40 ms after the wheel.
        light1Rotation.setDuration(SPIN_DURATION_MS).setInterpolator(linearInterpolator);
        spinRotateAnimator.playTogether(transRotation, light1Rotation);

        spinRotateAnimator.addListener(new SpinFinishListener(this));
        spinRotateAnimator.start();
    }

    final void playStopAnim() {
        spinStopAnimator = new AnimatorSet();
        Log.i(TAG, "大大转盘角度 " + wheelContainer.getRotation());
        Log.i(TAG, "showThirdStepAnim: " + targetSegment);
        // intValue truncates the quotient, so this is the whole-segment count of the current angle
        // modulo 8. For example, 1530 degrees / 45 = 34, and 34 % 8 = 2.
        int currentPosition = Float.valueOf(wheelContainer.getRotation() / SEGMENT_DEGREES).intValue() % SEGMENT_COUNT;
        // Turns the wheel so that its final segment count modulo 8 equals 8 - targetSegment, plus
        // at least one extra turn. With current position 2 and target 3: (5 - 2) * 45 + 360 = 495,
        // and 1530 + 495 = 2025 = 45 segments, and 45 % 8 = 5.
        float offset = ((SEGMENT_COUNT - targetSegment) - currentPosition) * SEGMENT_DEGREES + 360;
        // The factor before 45 runs from -6 to 8, so offsets below 360 (90 to 315) gain a turn.
        // This keeps the final offset between 360 and 720 degrees.
        if (offset < 360) {
            offset += 360;
        }
        Log.i(TAG, "大大转盘偏移角度 " + offset);
        // Five milliseconds per degree gives a stop phase of 1800 to 3600 ms. The 495 degree
        // example lasts 2475 ms.
        long duration = (long) (5f * offset);
        //大转盘 模糊效果
        ObjectAnimator transAlpha1 = ObjectAnimator.ofFloat(blurredImage, "alpha", 0f);
        transAlpha1.setDuration(1 * ROTATE_DURATION_MS);
        // 大转盘 指针动画
        ObjectAnimator transScaleX2 = ObjectAnimator.ofFloat(pointerView, "scaleX", 1);
        // The pointer returns from 1.3 to 1 over 320 ms (4 * 240 / 3), starting 1160 ms into the
        // stop.
        transScaleX2.setDuration(4 * FADE_DURATION_MS / 3).setStartDelay(1160);
        ObjectAnimator transScaleY2 = ObjectAnimator.ofFloat(pointerView, "scaleY", 1);
        transScaleY2.setDuration(4 * FADE_DURATION_MS / 3).setStartDelay(1160);
        //大转盘 旋转动画
        ObjectAnimator transRotation = ObjectAnimator.ofFloat(wheelContainer, "rotation", wheelContainer.getRotation() + offset);
        transRotation.setDuration(duration).setInterpolator(easeOutInterpolator);

        ObjectAnimator light1Rotation = ObjectAnimator.ofFloat(light1, "rotation", light1.getRotation() + offset);
        light1Rotation.setDuration(duration).setInterpolator(easeOutInterpolator);

        spinStopAnimator.playTogether(transAlpha1,
                transScaleX2,
                transScaleY2,
                transRotation,
                light1Rotation
        );

        spinStopAnimator.addListener(new SpinCancelListener(this));
        spinStopAnimator.start();
    }

    private void startSpin() {
        // With no counted spins left, only a cash-bought free spin may proceed.
        if (remainingTimes <= 0 && !freeSpin) {
            return;
        }
        spinning = true;
        hasStarted = true;
        // A counted spin is consumed in the manager and the label is refreshed from the manager's
        // new value. A free spin only clears its flag.
        if (!freeSpin) {
            playTimes.consumeTime();
            remainingTimes = playTimes.getRemainingTimes();
            updateRemainingTimes(remainingTimes);
        } else {
            freeSpin = false;
        }

        // The target is fixed before any animation starts, so every later phase works toward the
        // same segment.
        targetSegment = pickSegment();
        busy = true;
        // Starts the spin-up phase, whose listener carries the spin onward.
        returnToIdle();
    }

    @Deprecated
    public void cancelAllAnimations() {
        if (buttonScaleAnimator != null) {
            buttonScaleAnimator.cancel();
        }
        if (spinStartAnimator != null) {
            spinStartAnimator.cancel();
        }
        if (spinRotateAnimator != null) {
            spinRotateAnimator.cancel();
        }
        if (spinStopAnimator != null) {
            spinStopAnimator.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (lightRotateAnimator != null) {
            lightRotateAnimator.cancel();
        }
        // driveAnimator is created in onAttachedToWindow, so this call expects the view to have
        // been attached.
        driveAnimator.cancel();

    }

    /**
     * Every size is a dp value times scale, converted to pixels. At scale 0.5, the root is 164 dp
     * tall, the wheel frame 155 dp square, and the button area 70 dp square. This needs layout
     * params on each view, so it must run after inflation and after this view has a parent.
     */
    public void applyScale(float scale) {
        //总高度
        ViewGroup.LayoutParams rootLayoutParams = getLayoutParams();
        rootLayoutParams.height = DensityUtils.dpToPx(328 * scale);
        setLayoutParams(rootLayoutParams);

        FrameLayout fmContainer = (FrameLayout) findViewById(R.id.fm_container);
        ViewGroup.LayoutParams fmContainerParams = fmContainer.getLayoutParams();
        fmContainerParams.width = DensityUtils.dpToPx(310 * scale);
        // The wheel frame is kept square by copying the scaled width into the height.
        fmContainerParams.height = fmContainerParams.width;
        fmContainer.setLayoutParams(fmContainerParams);


        //转盘 点击区域按钮
        ViewGroup.LayoutParams buttonContainerParams = buttonContainer.getLayoutParams();
        buttonContainerParams.width = buttonContainerParams.height = DensityUtils.dpToPx(140 * scale);
        buttonContainer.setLayoutParams(buttonContainerParams);


        //剩余次数
        FrameLayout.LayoutParams remainingTimesParams = (FrameLayout.LayoutParams) remainingTimesText.getLayoutParams();
        remainingTimesParams.setMargins(0, 0, 0, DensityUtils.dpToPx(36 * scale));
        remainingTimesText.setLayoutParams(remainingTimesParams);
        // setTextSize with no unit takes scaled pixels, so the label becomes 10 sp times scale.
        remainingTimesText.setTextSize(10f * scale);

        //光1
        ViewGroup.LayoutParams light1Params = light1.getLayoutParams();
        light1Params.width = light1Params.height = DensityUtils.dpToPx(125 * scale);
        light1.setLayoutParams(light1Params);

        //光2
        FrameLayout.LayoutParams light2Params = (FrameLayout.LayoutParams) light2.getLayoutParams();
        light2Params.width = light2Params.height = DensityUtils.dpToPx(115 * scale);
        light2.setLayoutParams(light2Params);


        //转盘 指针
        FrameLayout.LayoutParams pointerViewParams = (FrameLayout.LayoutParams) pointerView.getLayoutParams();
        pointerViewParams.width = DensityUtils.dpToPx(36 * scale);
        pointerViewParams.height = DensityUtils.dpToPx(49 * scale);
        pointerViewParams.setMargins(0, DensityUtils.dpToPx(-6 * scale), 0, 0);
        pointerView.setLayoutParams(pointerViewParams);

        //手势
        ViewGroup.LayoutParams guideHandParams = guideHand.getLayoutParams();
        guideHandParams.width = guideHandParams.height = DensityUtils.dpToPx(30 * scale);
        guideHand.setLayoutParams(guideHandParams);

    }

    void updateRemainingTimes(int remainingTimes) {
        this.remainingTimes = remainingTimes;
        Context context = getContext();
        // The plural resource picks its wording form from remainingTimes and also formats the same
        // number into the text.
        remainingTimesText.setText("剩余" + context.getResources().getQuantityString(R.plurals.cash_center_play_times,
                remainingTimes, remainingTimes));
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        // Creates the interstitial for the idle-income placement that loadIdleIncomeAd later
        // preloads and loads.
        this.idleIncomeAd = InterstitialAdFactory.create(activity, "IA_APP_IdleIncome");
    }

    public void setSpinListener(LotteryWheelCallback spinListener) {
        this.spinListener = spinListener;
    }

    int pickSegment() {
        int randomSegment = 0;

        // 按权重随机选择扇区
        int w = (int) (Math.random() * 100 + 1);
        if (w <= 15) {
            randomSegment = 0;
        } else if (w <= 20) {
            randomSegment = 1;
        } else if (w <= 35) {
            randomSegment = 2;
        } else if (w <= 50) {
            randomSegment = 3;
        } else if (w <= 55) {
            randomSegment = 4;
        } else if (w <= 70) {
            randomSegment = 5;
        } else if (w <= 85) {
            randomSegment = 6;
        } else if (w <= 100) {
            randomSegment = 7;
        }
        return randomSegment;
    }

    void bindListeners() {
        spinButton.setOnClickListener(this);
        adTimesLayout.setOnClickListener(new ChanceClickListener(this));
        superTimesLayout.setOnClickListener(this);
        // Applies the current count so the top-up layouts match remainingTimes as soon as
        // listeners are bound.
        updateButtonVisibility();
    }

    boolean isBusy() {
        return busy;
    }

    public void reset() {
    }

    void startLightRotation() {
        light1.animate().alpha(0.8f).setDuration(300).start();
        light2.animate().alpha(0.2f).setDuration(300).start();

        lightRotateAnimator = new AnimatorSet();
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // Start angles are reduced modulo 360 so repeated runs do not keep growing the rotation
        // values. The listener receives them as well.
        float start1 = light1.getRotation() % 360;
        ObjectAnimator light1Rotation = ObjectAnimator.ofFloat(light1, "rotation",
                start1, start1 + 360f);
        // Over 22.32 s, light1 makes one turn while light2 makes three.
        light1Rotation.setDuration(22320).setInterpolator(linearInterpolator);
        float start2 = light2.getRotation() % 360;
        ObjectAnimator light2Rotation = ObjectAnimator.ofFloat(light2, "rotation",
                start2, start2 + 360 * 3);
        light2Rotation.setDuration(22320).setInterpolator(linearInterpolator);
        lightRotateAnimator.playTogether(light1Rotation, light2Rotation);

        lightRotateAnimator.addListener(new WheelRotateListener(this, start1, start2));

        lightRotateAnimator.cancel();
        lightRotateAnimator.start();
    }

    void postHandHint() {
        // Posted to this view's queue, so the task runs on the UI thread after the current frame's
        // work.
        post(new RemainingTimesTask(this));
    }

    public void scheduleHandHint() {
        // Runs the hint now and re-arms itself every 3240 ms while attached. Clearing the handler
        // first keeps only one pending repeat; onDetachedFromWindow ends the loop by clearing
        // attached and the handler.
        if (attached) {
            delayHandler.removeCallbacksAndMessages(null);
            postHandHint();
            delayHandler.postDelayed(() -> scheduleHandHint(), 3240);
        }

    }

    void returnToIdle() {
        Log.i(TAG, "大大转盘角度 " + wheelContainer.getRotation());
        // The first spin hides the guide hand and stores a preference flag, so onFinishInflate
        // computes showHandHint as false from then on.
        if (guideHand.getVisibility() == VISIBLE) {
            guideHand.setVisibility(GONE);
            showHandHint = false;
            PreferenceStore.getInstance("com.cashcenter.prefs").putBoolean2("show_cash_hand_animation", true);
        }
        // Also set in startSpin; repeating it here covers any other caller that starts the spin-up
        // directly.
        busy = true;
        if (endAnimView.isAnimating()) {
            endAnimView.cancelAnimation();
            endAnimView.setVisibility(GONE);
        }
        if (pulseAnimator != null) {
            // Listeners are removed before each cancel because cancel would otherwise deliver end
            // callbacks to the idle animations' listeners in the middle of a new spin.
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
        }
        if (driveAnimator != null) {
            driveAnimator.removeAllListeners();
            // The button flash is blanked by hand, since cancelling the drive animator leaves the
            // last value its setters wrote.
            spinButton.setFlashLightAlpha(0);
            driveAnimator.cancel();
        }
        if (lightRotateAnimator != null) {
            lightRotateAnimator.removeAllListeners();
            lightRotateAnimator.cancel();
        } else {
            light1.animate().alpha(0.8f).setDuration(300).start();
            light2.animate().alpha(0.2f).setDuration(300).start();
        }

        spinStartAnimator = new AnimatorSet();
        //大转盘 模糊效果
        ObjectAnimator transAlpha1 = ObjectAnimator.ofFloat(blurredImage, "alpha", 1f);
        // The blurred overlay fades in over 520 ms after a 240 ms delay, while the pointer grows
        // to 1.3 over 320 ms.
        transAlpha1.setDuration(520).setStartDelay(FADE_DURATION_MS);
        // 大转盘 外圈指针动画
        ObjectAnimator transScaleX2 = ObjectAnimator.ofFloat(pointerView, "scaleX", 1.3f);
        transScaleX2.setDuration(4 * FADE_DURATION_MS / 3);
        ObjectAnimator transScaleY2 = ObjectAnimator.ofFloat(pointerView, "scaleY", 1.3f);
        transScaleY2.setDuration(4 * FADE_DURATION_MS / 3);
        //大转盘 旋转动画
        ObjectAnimator transRotation = ObjectAnimator.ofFloat(wheelContainer, "rotation", wheelContainer.getRotation() + 540);
        transRotation.setDuration(SPIN_DURATION_MS).setInterpolator(easeInInterpolator);

        ObjectAnimator light1Rotation = ObjectAnimator.ofFloat(light1, "rotation", light1.getRotation() + 540);
        light1Rotation.setDuration(SPIN_DURATION_MS).setInterpolator(easeInInterpolator);

        spinStartAnimator.playTogether(transAlpha1,
                transScaleX2,
                transScaleY2,
                transRotation,
                light1Rotation
        );
        // This listener receives the view when the spin-up set finishes.
        spinStartAnimator.addListener(new SpinEndListener(this));
        spinStartAnimator.start();

    }

    @Deprecated
    public void resumeAnimations() {
        // Restarts the button squeeze and the drive animator, and stops every spin-phase and light
        // animation after removing its listeners.
        if (buttonScaleAnimator != null) {
            buttonScaleAnimator.removeAllListeners();
            buttonScaleAnimator.start();
        }

        if (spinStartAnimator != null) {
            spinStartAnimator.removeAllListeners();
            spinStartAnimator.cancel();
        }

        if (spinRotateAnimator != null) {
            spinRotateAnimator.removeAllListeners();
            spinRotateAnimator.cancel();
        }
        if (spinStopAnimator != null) {
            spinStopAnimator.removeAllListeners();
            spinStopAnimator.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
        }
        if (lightRotateAnimator != null) {
            lightRotateAnimator.removeAllListeners();
            lightRotateAnimator.cancel();
        }
        // driveAnimator exists only after onAttachedToWindow.
        driveAnimator.start();
    }

    void updateButtonVisibility() {
        // The top-up options appear only when no counted spins remain. INVISIBLE keeps their
        // layout space, so the wheel does not shift when they toggle.
        int visibility = remainingTimes <= 0 ? VISIBLE : INVISIBLE;
        superTimesLayout.setVisibility(visibility);
        adTimesLayout.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loaded fresh on every attach. Targeting this view makes the animator's property names
        // resolve to the @Keep setters below.
        driveAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.cash_wheel_drive_spin);
        driveAnimator.setTarget(this);
        driveAnimator.addListener(new SpinRepeatListener(this));
        driveAnimator.setInterpolator(linearInterpolator);
        // attached must be true before scheduleHandHint, which does nothing otherwise.
        attached = true;
        scheduleHandHint();
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while a spin is in progress.
        if (busy) {
            return;
        }
        String s = null;
        if (v.getId() == R.id.spin_button) {
            playButtonPulse();
            startSpin();
            s = "MainPage_SlydeButton_Clicked";
        } else if (v.getId() == R.id.add_times_super_layout
                && !cashUseDisabled && (playTimes.getCash() - SPIN_COST >= 0)) {
            playTimes.spendCash(SPIN_COST);
            //设置马上可以进行一次转盘
            freeSpin = true;
            spinListener.onGoMining();
            // Spends 10 cash, sets freeSpin, then re-enters onClick through
            // spinButton.performClick while busy is still false. The inner call starts the free
            // spin and logs the button event before this call logs the cash event.
            performClick();
            s = "MainPage_SlydeUseCash_Clicked";
        } else {
            return;
        }
        Analytics.logEvent(s);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing attached before the handler makes any scheduleHandHint already queued stop
        // instead of re-arming.
        attached = false;
        if (buttonScaleAnimator != null) {
            buttonScaleAnimator.removeAllListeners();
            buttonScaleAnimator.cancel();
        }
        if (spinStartAnimator != null) {
            spinStartAnimator.removeAllListeners();
            spinStartAnimator.cancel();
        }

        if (spinRotateAnimator != null) {
            spinRotateAnimator.removeAllListeners();
            spinRotateAnimator.cancel();
        }
        if (spinStopAnimator != null) {
            spinStopAnimator.removeAllListeners();
            spinStopAnimator.cancel();
        }
        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            pulseAnimator.cancel();
        }
        if (lightRotateAnimator != null) {
            lightRotateAnimator.removeAllListeners();
            lightRotateAnimator.cancel();
        }
        delayHandler.removeCallbacksAndMessages(null);
        // driveAnimator is always created in onAttachedToWindow, which runs before any detach.
        driveAnimator.removeAllListeners();
        driveAnimator.cancel();
        clearAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        spinButton = (BladeFlashImage) findViewById(R.id.spin_button);
        pointerView = findViewById(R.id.spin_pointer);
        blurredImage = findViewById(R.id.spin_blurred_image);
        wheelContainer = (ViewGroup) findViewById(R.id.spin_wheel_container);

        ImageView ringBack = (ImageView) findViewById(R.id.spin_wheel_bg);
        // Each image loads its own drawable with that drawable as placeholder, and dontAnimate
        // shows it at once with no transition.
        Glide.with(getContext())
                .load(R.drawable.cash_center_spin_bg)
                .dontAnimate()
                .placeholder(R.drawable.cash_center_spin_bg)
                .into(ringBack);
        ringImage = (ImageView) findViewById(R.id.spin_ring);
        Glide.with(getContext())
                .load(R.drawable.cash_center_spin_ring)
                .dontAnimate()
                .placeholder(R.drawable.cash_center_spin_ring)
                .into(ringImage);
        remainingTimesText = (TextView) findViewById(R.id.remaining_times);
        light1 = (ImageView) findViewById(R.id.spin_light_1);
        Glide.with(getContext())
                .load(R.drawable.cash_center_spin_button_light_1)
                .dontAnimate()
                .placeholder(R.drawable.cash_center_spin_button_light_1)
                .into(light1);
        light2 = (ImageView) findViewById(R.id.spin_light_2);
        Glide.with(getContext())
                .load(R.drawable.cash_center_spin_button_light_2)
                .dontAnimate()
                .placeholder(R.drawable.cash_center_spin_button_light_2)
                .into(light2);
        buttonContainer = (ViewGroup) findViewById(R.id.spin_button_container);
        endAnimView = (LottieAnimationView) findViewById(R.id.spin_end_anim);
        spinButton.setVisibility(VISIBLE);
        guideHand = (ImageView) findViewById(R.id.spin_guide_hand);
        adTimesLayout = (LinearLayout) findViewById(R.id.add_times_ad_layout);
        superTimesLayout = (LinearLayout) findViewById(R.id.add_times_super_layout);
        // The hint shows until returnToIdle stores the preference flag on the first spin.
        showHandHint = !PreferenceStore.getInstance("com.cashcenter.prefs").getBoolean("show_cash_hand_animation", false);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any hide of this view or an ancestor stops and removes the end animation so it does not
        // resume when shown again.
        if (visibility != VISIBLE) {
            endAnimView.cancelAnimation();
            endAnimView.setVisibility(GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // By the time the window gains focus the frame has been measured, so its width is copied
        // into its height to make it square.
        if (hasWindowFocus) {
            frameContainer = (FrameLayout) findViewById(R.id.fm_container);
            ViewGroup.LayoutParams frameLayoutParams = frameContainer.getLayoutParams();
            frameLayoutParams.height = frameContainer.getWidth();
            frameContainer.setLayoutParams(frameLayoutParams);
            // Deferred count setup runs here only once, after layout is known.
            if (pendingInit) {
                pendingInit = false;
                initPlayTimes();
            }
        }
    }

    @Override
    public boolean performClick() {
        // Forwards to the spin button, so a programmatic click on this view goes through onClick
        // with the spin button's id.
        return spinButton.performClick();
    }

    // 以下属性由 cash_wheel_drive_spin 动画通过反射驱动
    @Keep
    public void setFirstLightAlpha(float progress) {
        // With SPIN_DURATION_MS at 1040, alpha rises from 0 to 1 over 0 to 320, holds at 1 until
        // 640, then falls back to 0 over the next 480, ending at 1120.
        if (progress <= 4 * SPIN_DURATION_MS / 13f) {
            float value = 1f * accelerateInterpolator.getInterpolation((progress - 0) / (4 * SPIN_DURATION_MS / 13f)) + 0;
            light1.setAlpha(value);
        } else if (progress <= 8 * SPIN_DURATION_MS / 13f) {
            float value = 0 * (progress - 4 * SPIN_DURATION_MS / 13f) / (4 * SPIN_DURATION_MS / 13f) + 1;
            light1.setAlpha(value);
        } else {
            float value = (-1 * decelerateInterpolator.getInterpolation((progress - 8 * SPIN_DURATION_MS / 13f) / (6 * SPIN_DURATION_MS / 13f)) + 1);
            light1.setAlpha(value);
        }
    }

    @Keep
    public void setFirstLightRotation(float progress) {
        // Turns light1 from 0 to 70 degrees over 0 to 1120 (14 * 1040 / 13).
        float value = 70f * accelerateInterpolator.getInterpolation((progress) / (14 * SPIN_DURATION_MS / 13f)) + 0;
        light1.setRotation(value);
    }

    @Keep
    public void setHandScale(float progress) {
        // Skipped while the hand is hidden, so the animator runs on without touching it.
        if (guideHand.getVisibility() != VISIBLE) {
            return;
        }
        float value;

        // Two presses: scale dips from 1 to 0.85 by 120 and recovers by 240, holds at 1 until 340,
        // then dips again by 460 and recovers by 580. The constant 0.14999998 is the float form of
        // 0.15.
        if (progress <= 120f) {
            value = -0.14999998f * accelerateInterpolator.getInterpolation((progress - 0) / 120f) + 1f;
        } else if (progress <= 240f) {
            value = 0.14999998f * decelerateInterpolator.getInterpolation((progress - 120f) / 120f) + 0.85f;
        } else if (progress <= 340f) {
            value = 0f * (progress - 240f) / 100f + 1f;
        } else if (progress <= 460f) {
            value = -0.14999998f * accelerateInterpolator.getInterpolation((progress - 340f) / 120f) + 1f;
        } else {
            value = 0.14999998f * decelerateInterpolator.getInterpolation((progress - 460f) / 120f) + 0.85f;
        }
        guideHand.setScaleX(value);
        guideHand.setScaleY(value);
    }

    @Keep
    public void setHandTranslation(float progress) {
        if (guideHand.getVisibility() != VISIBLE) {
            return;
        }
        float value1;
        float value2 = 0f;
        // Both axes use the same value, so the hand moves diagonally. It slides 12 dp toward the
        // top-left over 0 to 120, holds there until 560, then returns to 0 by 840.
        if (progress <= 120f) {
            value1 = (-DensityUtils.dpToPx(12) - 0) * accelerateInterpolator.getInterpolation((progress - 0) / 120f);
        } else if (progress <= 560f) {
            value1 = -DensityUtils.dpToPx(12);
        } else {
            value1 = -DensityUtils.dpToPx(12);
            // value2 grows from 0 to 12 dp, cancelling value1 by the end of the 280-unit ramp.
            value2 = (0f - value1) * decelerateInterpolator.getInterpolation((progress - 560f) / 280f);
        }
        float value = value1 + value2;
        guideHand.setTranslationX(value);
        guideHand.setTranslationY(value);
    }

    @Keep
    public void setHighLightAlpha(float progress) {
        // Using twenty-sixths of 1040, the flash rises to 0.75 by 200, holds until 640, then fades
        // to 0 over 360, ending at 1000.
        if (progress <= 5 * SPIN_DURATION_MS / 26f) {
            float value = 0.75f * accelerateInterpolator.getInterpolation((progress - 0) / (5 * SPIN_DURATION_MS / 26f)) + 0;
            spinButton.setFlashLightAlpha(value);
        } else if (progress <= 16 * SPIN_DURATION_MS / 26f) {
            float value = 0 * (progress - 5 * SPIN_DURATION_MS / 26f) / (11 * SPIN_DURATION_MS / 26f) + 0.75f;
            spinButton.setFlashLightAlpha(value);
        } else {
            float value = -0.75f * decelerateInterpolator.getInterpolation((progress - 16 * SPIN_DURATION_MS / 26f) / (9 * SPIN_DURATION_MS / 26f)) + 0.75f;
            spinButton.setFlashLightAlpha(value);
        }
    }

    @Keep
    public void setHighLightTranslation(float progress) {
        // The flash sweep position rises from 0 to 1 over 0 to 1000 (25 * 1040 / 26), along the
        // accelerate curve.
        spinButton.setFlashLightTranslate(accelerateInterpolator.getInterpolation(progress / (25 * SPIN_DURATION_MS / 26f)));
    }

    @Keep
    public void setSecondLightAlpha(float progress) {
        // Same breakpoints as the first light (320, 640, ending at 1120), but peaking at 0.5
        // alpha.
        if (progress <= 4 * SPIN_DURATION_MS / 13f) {
            float value = 0.5f * accelerateInterpolator.getInterpolation((progress - 0) / (4 * SPIN_DURATION_MS / 13f)) + 0;
            light2.setAlpha(value);
        } else if (progress <= 8 * SPIN_DURATION_MS / 13f) {
            float value = 0 * (progress - 4 * SPIN_DURATION_MS / 13f) / (4 * SPIN_DURATION_MS / 13f) + 0.5f;
            light2.setAlpha(value);
        } else {
            float value = -0.5f * decelerateInterpolator.getInterpolation((progress - 8 * SPIN_DURATION_MS / 13f) / (6 * SPIN_DURATION_MS / 13f)) + 0.5f;
            light2.setAlpha(value);
        }
    }

    @Keep
    public void setSecondLightRotation(float progress) {
        // Turns light2 from 0 to 40 degrees over the same 1120 span used by the first light.
        float value = 40f * accelerateInterpolator.getInterpolation((progress) / (14 * SPIN_DURATION_MS / 13f)) + 0;
        light2.setRotation(value);
    }

    @Keep
    public void setSpinScale(float progress) {
        float value;
        // Bounce of the button area: up to 1.18 by 200, down to 1.04 by 360, up to 1.12 by 520,
        // down to 0.98 by 760, and settling at 1.0 by 880. The odd constants are the float
        // differences between those levels.
        if (progress <= 200) {
            value = 0.17999995f * accelerateInterpolator.getInterpolation((progress - 0) / 200f) + 1f;
        } else if (progress <= 360) {
            value = -0.13999999f * decelerateInterpolator.getInterpolation((progress - 200) / 160f) + 1.18f;
        } else if (progress <= 520) {
            value = 0.08000004f * accelerateInterpolator.getInterpolation((progress - 360) / 160f) + 1.04f;
        } else if (progress <= 760) {
            value = -0.13999999f * decelerateInterpolator.getInterpolation((progress - 520) / 240f) + 1.12f;
        } else {
            value = 0.01999998f * accelerateInterpolator.getInterpolation((progress - 760) / 120f) + 0.98f;
        }
        buttonContainer.setScaleX((value));
        buttonContainer.setScaleY((value));
    }
}
