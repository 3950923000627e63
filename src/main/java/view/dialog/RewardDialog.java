/*
 * Shows a reward dialog for one placeId, where the user takes the reward directly or watches an ad
 * for twice the amount. Even placeIds give coins computed from a minute count, and odd ones give a
 * fixed super-coin count. The receiving flag is shared with the click and ad listeners so only one
 * claim runs at a time. The ad path runs through loadAd, RewardAdLoadListener and
 * DoubleRewardAdListener, and both paths end in playCollectAnimation, whose RewardCollectListener
 * credits the reward and dismisses.
 */
package view.dialog;

import app.interstitial2.InterstitialAd;
import app.interstitial2.InterstitialAdFactory;
import app.util2.Analytics;
import app.util2.Decimal;
import app.util2.DensityUtils;
import app.util2.GraphicsUtil;
import app.util2.ViewUtil;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.BaseFullScreenDialogFragment;

import com.elmevia.monetization.lotterywheel.R;
import com.elmevia.monetization.lotterywheel.LotteryWheelCallback;

public class RewardDialog extends BaseFullScreenDialogFragment {
    private static final int TYPE_SUPER_COIN = 1;
    private static final int TYPE_COIN = 2;

    private static final String KEY_PLACE_ID = "bundle_key_placeId";

    private Context context;
    private ViewGroup container;
    private int placeId;
    private TextView doubleReceiveText;
    private TextView directReceiveText;
    private ImageView flashImage;
    private ImageView earningsImage;
    private TextView earningsText;
    private FrameLayout rewardFrame;
    /**
     * Indexed by placeId, so its order must follow the placeId values, and its length sets the
     * valid range 0 to 7.
     */
    private Drawable[] rewardDrawables;

    InterstitialAd adLoader;
    /**
     * Set when a claim starts, and cleared only when the ad fails to load or closes without a
     * reward.
     */
    boolean receiving = false;

    private ObjectAnimator flashAnimator;
    private LotteryWheelCallback callback;
    /**
     * TYPE_COIN for even placeIds and TYPE_SUPER_COIN for odd ones, set in onCreate.
     */
    int rewardType;

    /**
     * multi selects the doubled amount. Super coins fill a format string resource; coins are
     * formatted and followed by 金币. Each call recomputes the amount, which also logs the show
     * event.
     */
    private String formatRewardText(boolean multi) {
        if (rewardType == TYPE_SUPER_COIN) {
            return String.format(!multi ?
                    getResources().getString(R.string.super_coin_description) :
                    getResources().getString(R.string.super_coin_description), !multi ?
                            computeRewardAmount() :
                            computeRewardAmount() * 2);
        } else {
            return (!multi ? GraphicsUtil.formatNumber(computeCoinReward()) : GraphicsUtil.formatNumber(computeCoinReward().multiply(new Decimal(2)))) + "金币";
        }
    }

    /**
     * placeId goes into the arguments so it is restored with the fragment; context is kept only in
     * a field.
     */
    public static RewardDialog newInstance(int placeId, Context context) {
        RewardDialog dialog = new RewardDialog();
        dialog.setContext(context);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PLACE_ID, placeId);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * flag3 marks a doubled claim: it shows the doubled text, doubles the credited amount, and
     * makes the animation start 1000 ms later.
     */
    final void playCollectAnimation(boolean flag3) {
        earningsText.setText(formatRewardText(flag3));
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }

        // Horizontal target: 60 dp right for super coins, 50 dp left for coins.
        float translationLeftEnd = rewardType == TYPE_SUPER_COIN
                ? DensityUtils.dpToPx(60) : -DensityUtils.dpToPx(50);
        // Vertical target is half the frame height minus its bottom, plus 20 dp; for example,
        // height 200 and bottom 600 move the frame up by 500 px less 20 dp.
        float translationTopEnd = (rewardFrame.getHeight() >> 1) - rewardFrame.getBottom() + DensityUtils.dpToPx(20);
        ObjectAnimator rewardTxAnimator = ObjectAnimator.ofFloat(rewardFrame, "translationX", 0, translationLeftEnd);
        ObjectAnimator rewardTyAnimator = ObjectAnimator.ofFloat(rewardFrame, "translationY", 0, translationTopEnd);
        ObjectAnimator rewardSxAnimator = ObjectAnimator.ofFloat(rewardFrame, "scaleX", 1, 0);
        ObjectAnimator rewardSyAnimator = ObjectAnimator.ofFloat(rewardFrame, "scaleY", 1, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        int delay = 0;
        animatorSet.playTogether(rewardTxAnimator, rewardTyAnimator, rewardSxAnimator, rewardSyAnimator);
        animatorSet.addListener(new RewardCollectListener(this, flag3));
        if (flag3) {
            delay = 1000;
        }
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }

    private void bindClickListeners() {
        this.doubleReceiveText.setOnClickListener(new RewardClickListener(this));
        // Makes the button unclickable at once, then collects the single amount only if no other
        // claim has started.
        this.directReceiveText.setOnClickListener(view -> {
            directReceiveText.setClickable(false);
            if (!receiving) {
                receiving = true;
                playCollectAnimation(false);
            }
        });
    }

    /**
     * Returns the super-coin count: 1 gives 50, 3 gives 20, 5 and 7 give 10. Any other id returns
     * 0 without logging; each known id logs the show event on every call.
     */
    final long computeRewardAmount() {
        long reward = 0;
        String feature;
        switch (placeId) {
            case 1:
                feature = "cashl";
                reward = 50;
                break;

            case 3:
                feature = "cashm";
                reward = 20;
                break;

            case 5:
            case 7:
                feature = "cashs";
                reward = 10;
                break;

            default:
                return 0;
        }
        Analytics.logEvent("MainPage_SlydeReward_Show", new String[]{"feature", feature});
        return reward;
    }

    /**
     * 4 is View.INVISIBLE, which hides the views but keeps their space in the layout.
     */
    private void hideContainer() {
        ViewGroup view = this.container;
        if (view != null) {
            view.setVisibility(4);
        }
    }

    private void showContainer() {
        ViewGroup view = this.container;
        if (view != null) {
            view.setVisibility(0);
        }
    }

    final void loadAd() {
        if (adLoader != null) {
            adLoader.preloadAds();
            // Each load gets a new RewardAdLoadListener, so each attempt has its own rewarded
            // flag.
            adLoader.load(new RewardAdLoadListener(this));
        }
    }

    /**
     * Turns the light image once every 3 s at constant speed, repeating until playCollectAnimation
     * or onDismiss cancels it.
     */
    private void startFlashAnimation() {
        flashAnimator = ObjectAnimator.ofFloat(flashImage, "rotation", 0, 360);
        flashAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flashAnimator.setInterpolator(new LinearInterpolator());
        flashAnimator.setDuration(3000);
        flashAnimator.start();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(LotteryWheelCallback callback) {
        this.callback = callback;
    }

    public LotteryWheelCallback getCallback() {
        return callback;
    }

    /**
     * 计算金币奖励
     *
     * @return 奖励金币数量
     */
    public Decimal computeCoinReward() {
        long minutes = 0;
        String feature;

        Decimal coins = Decimal.ZERO;
        switch (placeId) {
            case 0:
                feature = "coins";
                minutes = 5;
                break;

            case 2:
                feature = "coinm";
                minutes = 10;
                break;

            case 4:
                feature = "coinl";
                minutes = 30;
                break;

            case 6:
                feature = "coins";
                minutes = 5;
                break;

            default:
                feature = null;
                break;
        }

        if (feature != null) {
            Analytics.logEvent("MainPage_SlydeReward_Show", new String[]{"feature", feature});
        }
        // Result is minutes × 600; for example, placeId 2 gives 10 minutes, or 6000. Unknown ids
        // give 0 without logging.
        return coins.add(new Decimal(minutes * 60 * 10));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rewardDrawables = new Drawable[]{
                getResources().getDrawable(R.drawable.minutes_5_earnings),
                getResources().getDrawable(R.drawable.super_coins_50_rewards),
                getResources().getDrawable(R.drawable.minutes_10_earnings),
                getResources().getDrawable(R.drawable.super_coins_20_rewards),
                getResources().getDrawable(R.drawable.minutes_30_earnings),
                getResources().getDrawable(R.drawable.super_coins_10_reward),
                getResources().getDrawable(R.drawable.minutes_5_earnings),
                getResources().getDrawable(R.drawable.super_coins_10_reward)
        };

        Bundle args = getArguments();
        // Missing arguments and out-of-range ids both fall back to 0, the 5-minute coin reward.
        placeId = args != null ? args.getInt(KEY_PLACE_ID) : 0;
        if (placeId < 0 || placeId > rewardDrawables.length - 1) {
            placeId = 0;
        }

        // Parity picks the type, matching the cases of computeCoinReward and computeRewardAmount.
        if (placeId % 2 == 0) {
            rewardType = TYPE_COIN;
        } else {
            rewardType = TYPE_SUPER_COIN;
        }

        adLoader = InterstitialAdFactory.create(getActivity(), "IA_APP_IdleIncome");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Touching outside cancels the dialog, and the transparent window background leaves only
        // the layout visible.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Inflated with no parent. The parameter container hides the field until the field is
        // assigned below.
        container = (ViewGroup) inflater.inflate(R.layout.dialog_get_reward_new, null);
        flashImage = container.findViewById(R.id.reward_flash_iv);
        earningsImage = container.findViewById(R.id.earnings_iv);
        earningsText = container.findViewById(R.id.earnings_description);
        doubleReceiveText = container.findViewById(R.id.double_receive_tv);
        rewardFrame = container.findViewById(R.id.reward_frame_layout);
        directReceiveText = container.findViewById(R.id.directly_receive_tv);
        this.container = container;

        ViewUtil.enlargeTouchArea(directReceiveText);

        // Shows the image and the single-amount text for this placeId, then starts the light and
        // wires both buttons.
        earningsImage.setImageDrawable(rewardDrawables[placeId]);
        earningsText.setText(formatRewardText(false));
        startFlashAnimation();
        bindClickListeners();

        return this.container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.doubleReceiveText != null) {
            // Drops the double-claim listener, which holds a reference back to this dialog.
            this.doubleReceiveText.setOnClickListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Stops the light when the dialog closes; playCollectAnimation may already have cancelled
        // it, and cancelling it again changes nothing.
        flashAnimator.cancel();
        flashAnimator = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
