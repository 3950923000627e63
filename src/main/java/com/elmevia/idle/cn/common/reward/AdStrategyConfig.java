/*
 * Process-wide holder for the strategy names used to fetch, load and preload ads, plus shared key
 * constants. A lazily created singleton keeps the current native and reward strategy names.
 * resetStrategies sets both back to their defaults, and the private constructor also runs it. The
 * reward loader and preload task call getRewardStrategy on every use instead of caching the value.
 */
package com.elmevia.idle.cn.common.reward;

public class AdStrategyConfig {
    public static final String SHOW_NATIVE_KEY = "show_native";
    public static final String IDLE_INCOME_KEY = "IdleIncome";

    public static final String SPLASH_STRATEGY_KEY = "Splash_Strategy";
    public static final String GAME_STRATEGY_KEY = "GameStrategy";

    // 广告策略名
    public static final String SHOW_NATIVE_STRATEGY = "show_native";  // 原生广告策略
    public static final String IDLE_INCOME_STRATEGY = "IdleIncome";  // 激励广告策略

    public static final String SPLASH_STRATEGY = "Splash_Strategy";

    private int minCount;
    private int maxCount;
    private long nativeShowInterval;
    private long nativeClickInterval;
    private long rewardShowInterval;
    private long rewardClickInterval;
    private float threshold;
    private float ratio;
    public static final String PREF_NATIVE_AD_SHOW_COUNT = "pref_native_ad_show_count";
    public static final String PREF_NATIVE_AD_CLICK_COUNT = "pref_native_ad_click_count";
    public static final String PREF_REWARD_AD_SHOW_COUNT = "pref_reward_ad_show_count";
    public static final String PREF_REWARD_AD_CLICK_COUNT = "pref_reward_ad_click_count";

    // Singleton instance  单例
    private static volatile AdStrategyConfig instance;

    private String nativeStrategy = SHOW_NATIVE_STRATEGY; // 默认广告策略
    private String rewardStrategy = IDLE_INCOME_STRATEGY; // 默认广告策略

    // Private constructor to prevent instantiation
    private AdStrategyConfig() {
        resetStrategies();
    }

    // Public method that allows other classes to access this "global" instance variable
    public static AdStrategyConfig getInstance() {
        // Lazy initialization (Java)
        if (instance == null) {
            // The second null check under the class lock means only one thread builds the instance
            // when several get past the first check together.
            synchronized (AdStrategyConfig.class) {
                if (instance == null) {
                    instance = new AdStrategyConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Static, unlike the other getters: it returns the constant without creating or touching the
     * singleton.
     */
    public static String getSplashStrategy() {
        return SPLASH_STRATEGY;
    }

    private void resetNativeStrategy() {
        nativeStrategy = SHOW_NATIVE_STRATEGY;
    }

    private void resetRewardStrategy() {
        rewardStrategy = IDLE_INCOME_STRATEGY;
    }

    public String getGameStrategy() {
        return GAME_STRATEGY_KEY;
    }

    public String getNativeStrategy() {
        return nativeStrategy;
    }

    public String getRewardStrategy() {
        return rewardStrategy;
    }

    public void resetStrategies() {
        resetNativeStrategy();
        resetRewardStrategy();
    }

    /**
     * Compares with equals, so a strategy that holds the same text as its default also counts.
     * With both fields at their defaults this returns true.
     */
    public boolean isAnyStrategyEnabled() {
        return nativeStrategy.equals(SHOW_NATIVE_STRATEGY) || rewardStrategy.equals(IDLE_INCOME_STRATEGY);
    }

}
