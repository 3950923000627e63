package lottery;

import app.util2.Decimal;
import app.util2.PreferenceStore;

/**
 * The lottery wheel's wallet, kept in preferences: the spins left today and the super coins, which
 * are the cash a spin can be bought with. Coins won go to the host, which keeps the game's coins.
 */
public class LotteryManager {
    private static final String PREF_NAME = "lottery";
    private static final String KEY_TIMES = "remaining_times";
    private static final String KEY_SUPER_COINS = "super_coins";

    private static LotteryManager instance;

    /** The amounts the last addSuperCoins and addCoins added, for the host to pass on. */
    private long lastSuperCoins;
    private Decimal lastCoins = Decimal.ZERO;

    public static synchronized LotteryManager getInstance() {
        if (instance == null) {
            instance = new LotteryManager();
        }
        return instance;
    }

    private PreferenceStore prefs() {
        return PreferenceStore.getInstance(PREF_NAME);
    }

    /**
     * Sets the spins left, on a new day and when an ad grants more.
     */
    public void initTimes(int times) {
        prefs().putInt2(KEY_TIMES, times);
    }

    public int getRemainingTimes() {
        return prefs().getInt(KEY_TIMES, 0);
    }

    public void consumeTime() {
        prefs().putInt2(KEY_TIMES, getRemainingTimes() - 1);
    }

    public long getCash() {
        return prefs().getLong(KEY_SUPER_COINS, 0);
    }

    public void spendCash(int cash) {
        addSuperCoins(-cash);
    }

    public void addSuperCoins(long superCoins) {
        prefs().putLong2(KEY_SUPER_COINS, getCash() + superCoins);
        lastSuperCoins = superCoins;
    }

    public long getLastSuperCoins() {
        return lastSuperCoins;
    }

    public void addCoins(Decimal coins) {
        lastCoins = coins;
    }

    public Decimal getLastCoins() {
        return lastCoins;
    }
}
