package game;

/**
 * What the lottery wheel and its reward dialog tell the activity that hosts them; they check the
 * host with instanceof, so a host that does not implement it hears nothing.
 */
public interface MiningActivity {
    /**
     * A spin was bought with cash.
     */
    void goMining();

    /**
     * A wheel reward added coins to LotteryManager's balance.
     */
    void onCoinsAdded();

    /**
     * A wheel reward added super coins (the cash that buys a spin).
     */
    void onSuperCoinsAdded();
}
