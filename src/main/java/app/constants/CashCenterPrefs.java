package app.constants;

/**
 * Constants for SharedPreferences keys used in CashCenter
 */
public class CashCenterPrefs {
    // SharedPreferences file name for CashCenter
    public static final String PREFS_NAME = "com.cashcenter.prefs";

    // Key for tracking if hand animation should be shown
    public static final String SHOW_HAND_ANIMATION_KEY = "show_cash_hand_animation";
}
