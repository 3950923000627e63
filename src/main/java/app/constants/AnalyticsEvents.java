/*
 * Defines event-name strings for analytics logging, grouped by screen and feature. Each value
 * follows a Page_Feature_Action pattern, e.g. MainPage_DoubleIdleAward_Clicked, where the prefix
 * names the screen and the suffix names the action or outcome (Viewed, Clicked, Success, Show,
 * Process).
 */
package app.constants;

/**
 * Every field is static final and set from a literal, so each name is a compile-time constant
 * inlined into callers; changing a value means recompiling the code that uses it.
 */
public class AnalyticsEvents {
    // Main page
    public static final String MAIN_PAGE_VIEWED = "MainPage_Viewed";
    public static final String MAIN_PAGE_SPEED_COMPARE_VIEWED = "MainPage_SpeedCompare_Viewed";
    public static final String MAIN_PAGE_GUIDE_TASK_PROCESS = "MainPage_GuideTask_Process";

    // Idle award and double reward
    public static final String MAIN_PAGE_IDLE_AWARD_DIALOG_VIEWED = "MainPage_IdleAwardDialog_Viewed";
    /**
     * The idle-award group pairs a Clicked event with a matching Success event, so click counts
     * can be compared with completed outcomes; keep paired names in step when renaming.
     */
    public static final String MAIN_PAGE_DOUBLE_IDLE_AWARD_CLICKED = "MainPage_DoubleIdleAward_Clicked";
    public static final String MAIN_PAGE_DOUBLE_DIALOG_SUCCESS = "MainPage_DoubleDialog_Success";
    public static final String MAIN_PAGE_DOUBLE_ACCELERATE_VIEWED = "MainPage_DoubleAccelerate_Viewed";
    public static final String MAIN_PAGE_DOUBLE_ACCELERATE_CLICKED = "MainPage_DoubleAccelerate_Clicked";
    public static final String MAIN_PAGE_DOUBLE_ACCELERATE_SUCCESS = "MainPage_DoubleAccelerate_Success";

    // Level up
    public static final String MAIN_PAGE_MINER_LEVEL_UP_CLICKED = "MainPage_MinerLevelUp_Clicked";
    /**
     * The three level-up clicks differ only in the Miner, Elevator or Store segment; the
     * super-manager and skill events below use the same three segments.
     */
    public static final String MAIN_PAGE_ELEVATOR_LEVEL_UP_CLICKED = "MainPage_ElevatorLevelUp_Clicked";
    public static final String MAIN_PAGE_STORE_LEVEL_UP_CLICKED = "MainPage_StoreLevelUp_Clicked";

    // New level
    public static final String MAIN_PAGE_NEW_LEVEL_COIN_CLICKED = "MainPage_NewLevel_CoinClicked";
    public static final String MAIN_PAGE_NEW_LEVEL_CASH_CLICKED = "MainPage_NewLevel_CashClicked";

    // Block level
    public static final String MAIN_PAGE_ACCELERATE_BLOCK_LEVEL_CLICKED = "MainPage_AccelerateBlockLevel_Clicked";
    /**
     * Three block-level click events: the plain BlockLevel name sits alongside the Accelerate and
     * SuperCash variants.
     */
    public static final String MAIN_PAGE_SUPER_CASH_BLOCK_LEVEL_CLICKED = "MainPage_SuperCashBlockLevel_Clicked";
    public static final String MAIN_PAGE_BLOCK_LEVEL_CLICKED = "MainPage_BlockLevel_Clicked";

    // Super manager
    public static final String MAIN_PAGE_MINER_SUPER_MANAGER_SHOW = "MainPage_MinerSuperManager_Show";
    public static final String MAIN_PAGE_ELEVATOR_SUPER_MANAGER_SHOW = "MainPage_ElevatorSuperManager_Show";
    public static final String MAIN_PAGE_STORE_SUPER_MANAGER_SHOW = "MainPage_StoreSuperManager_Show";
    public static final String MAIN_PAGE_HIRE_SUPER_MANAGER_CLICKED = "MainPage_HireSuperManager_Clicked";
    public static final String MAIN_PAGE_MINER_SM_SKILL_CLICKED = "MainPage_MinerSMSkill_Clicked";
    public static final String MAIN_PAGE_ELEVATOR_SM_SKILL_CLICKED = "MainPage_ElevatorSMSkill_Clicked";
    public static final String MAIN_PAGE_STORE_SM_SKILL_CLICKED = "MainPage_StoreSMSkill_Clicked";

    // Truck
    public static final String MAIN_PAGE_TRUCK_SPEED_UP_CLICKED = "MainPage_TruckSpeedUp_Clicked";
    
    // Speed up
    public static final String MAIN_PAGE_MINER_SPEED_UP_CLICKED = "MainPage_MinerSpeedUp_Clicked";

    /**
     * Video ad events on the coins page have four stages, named Chance, Viewed, Clicked and
     * Finished, and all share the CoinsPage_Video_Ad_ prefix.
     */
    public static final String COINS_PAGE_VIDEO_AD_CHANCE = "CoinsPage_Video_Ad_Chance";
    public static final String COINS_PAGE_VIDEO_AD_VIEWED = "CoinsPage_Video_Ad_Viewed";

    public static final String COINS_PAGE_VIDEO_AD_CLICKED = "CoinsPage_Video_Ad_Clicked";

    public static final String COINS_PAGE_VIDEO_AD_FINISHED = "CoinsPage_Video_Ad_Finished";

    //Slyde
    public static final String MAIN_PAGE_SLYDE_BUTTON_CLICKED = "MainPage_SlydeButton_Clicked";
    public static final String MAIN_PAGE_SLYDE_DIALOG_VIEWED = "MainPage_SlydeDialog_Viewed";
    public static final String MAIN_PAGE_SLYDE_ADD_CHANCE_CLICKED = "MainPage_SlydeAddChance_Clicked";
    public static final String MAIN_PAGE_SLYDE_REWARD_SHOW = "MainPage_SlydeReward_Show";
    public static final String MAIN_PAGE_SLYDE_USE_CASH_CLICKED = "MainPage_SlydeUseCash_Clicked";

    /**
     * These are the same four video ad stages as on the coins page, but under the
     * MainPage_SlydeVideo_Ad_ prefix, so the two placements produce distinct event names.
     */
    public static final String MAIN_PAGE_SLYDE_VIDEO_AD_CHANCE = "MainPage_SlydeVideo_Ad_Chance";
    public static final String MAIN_PAGE_SLYDE_VIDEO_AD_VIEWED = "MainPage_SlydeVideo_Ad_Viewed";
    public static final String MAIN_PAGE_SLYDE_VIDEO_AD_CLICKED = "MainPage_SlydeVideo_Ad_Clicked";
    public static final String MAIN_PAGE_SLYDE_VIDEO_AD_FINISHED = "MainPage_SlydeVideo_Ad_Finished";

}
