/*
 * Holds the ad layer's shared constants: strategy keys, reward and chance keys, placement keys,
 * show-action names and wrapper-class keys, plus two marker annotations.
 */
package app.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Ad system wide constants
 */
public class AdConstants {

    /**
     * Source retention means the compiler drops this marker, so it cannot be read by reflection at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StrategyMarker {}

    /**
     * Mode values are plain ints, so any int can be passed where a mode is expected; only 0 and 1
     * are named here.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT     = 1;

    // Strategy keys
    public static final String GAME_STRATEGY = "GameStrategy";
    public static final String QUICK_NATIVE_STRATEGY = "QuickNativeStrategy";

    public static final String CABLE_STRATEGY = "CableStrategy";
    public static final String CASH_REWARD_STRATEGY = "CashRewardStrategy";
    public static final String SPLASH_FEATURE_STRATEGY = "SplashFeatureStrategy";
    public static final String SPLASH_STRATEGY = "SplashStrategy";

    public static final String IDLE_INCOME = "IdleIncome";
    public static final String D_REVENUE = "DRevenue";
    public static final String BLOCK = "Block";
    public static final String DOUBLE_REWARD_KEY = "app_lottery_wheel_double_reward";
    public static final String CHANCE_KEY = "app_lottery_wheel_chance";
    public static final String SLOT_AWARD = "SlotAward";
    public static final String SLOT_CHANCE = "SlotChance";

    /**
     * Each placement key is the IA_APP_ prefix joined to a matching short key, e.g. "IA_APP_" +
     * "IdleIncome" gives "IA_APP_IdleIncome"; rename both together to keep them aligned.
     */
    public static final String IDLE_INCOME_AD_KEY = "IA_APP_IdleIncome";
    public static final String D_REVENUE_AD_KEY = "IA_APP_DRevenue";
    public static final String BLOCK_AD_KEY = "IA_APP_Block";

    public static final String EMPTY = "";
    public static final String IA_APP_PREFIX = "IA_APP_";
    public static final String IA_AD_PREFIX = "IA_AD_";

    /**
     * Like StrategyMarker, this is kept only in source and is absent from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdFormatMarker {}

    // Ad show actions
    public static final String SHOW_INTERSTITIAL = "show_interstitial";
    public static final String SHOW_NATIVE = "show_native";
    public static final String SHOW_EXPRESS = "show_express";
    public static final String SHOW_REWARD = "show_reward";

    // Ad wrapper class keys
    public static final String INTERSTITIAL_AD_WRAPPER = "InterstitialAdWrapper";
    public static final String NATIVE_AD_WRAPPER = "NativeAdWrapper";
    public static final String EXPRESS_AD_WRAPPER = "ExpressAdWrapper";
    public static final String REWARD_AD_WRAPPER = "RewardAdWrapper";
}
