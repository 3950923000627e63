/*
 * Tests LotteryWheelDialog opened on the Unity launcher: chances per day, spinning, collecting
 * rewards, doubling by ad and buying a spin. Each test launches the host and clears the static
 * UnityPlayer.sentMessages, so message assertions see only that test's messages. LotteryManager is
 * a singleton, so tests that depend on chances or cash set them first. show() adds the dialog to
 * the host's fragment manager and idles 100 ms so its views exist. A reward opens a RewardDialog
 * found by tag, and collecting or doubling closes it. Ad paths activate the IdleIncome placement,
 * wait for the video screen and watch it.
 */
package com.elmevia.monetization.lotterywheel;

import static com.ad.adcaffe.StandInAds.awaitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ad.adcaffe.StandInAds;
import com.elmevia.idle.cn.unity.support.UnitySupportPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util2.PreferenceStore;
import lottery.LotteryManager;
import net.vallara.ads.rewarded.RewardedStandbyManager;
import view.dialog.RewardDialog;

@RunWith(RobolectricTestRunner.class)
public class LotteryWheelTest {

    /** The ads of IA_APP_IdleIncome come from the stand-in server. */
    @ClassRule
    public static final ExternalResource SERVER = StandInAds.serving();

    private final LotteryManager manager = LotteryManager.getInstance();
    private ActivityController<? extends UnitySupportPlayerActivity> launcher;
    private UnitySupportPlayerActivity host;

    /** The wheel opens on the program's host: the manifest's launcher, as Unity's activity. */
    @Before
    public void setUp() throws Exception {
        launcher = StandInAds.launch(RuntimeEnvironment.getApplication());
        host = launcher.get();
        UnityPlayer.sentMessages.clear();
    }

    @After
    public void close() {
        launcher.pause().stop().destroy();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private LotteryWheelLayout show(LotteryWheelDialog dialog) {
        dialog.show(host.getFragmentManager(), "wheel");
        idle(100);
        return (LotteryWheelLayout) dialog.getDialog().findViewById(R.id.lottery_layout);
    }

    private static String remaining(LotteryWheelLayout wheel) {
        return ((TextView) wheel.findViewById(R.id.remaining_times)).getText().toString();
    }

    /** The user watches the rewarded video that the ad chain starts once its ad has loaded. */
    private static void watchTheAd() {
        Application app = RuntimeEnvironment.getApplication();
        awaitWithClock(() -> shadowOf(app).peekNextStartedActivity() != null);
        StandInAds.watchRewardedVideo(app);
    }

    private RewardDialog rewardDialog() {
        // Returns null when no reward dialog is attached, which the tests use to check that
        // collecting closed it.
        return (RewardDialog) host.getFragmentManager().findFragmentByTag("RewardDialog");
    }

    @Test
    public void openingForTodayShowsTheChancesLeftAndOnlyANewDayResetsThem() {
        PreferenceStore days = PreferenceStore.getInstance(LotteryWheelDialog.PREF_NAME);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // today % 28 + 1 is always a valid day of the month different from today: day 5 stores 6,
        // day 28 stores 1, day 31 stores 4. createForToday therefore sees a new day, resets
        // chances to DEFAULT_TIMES and saves today.
        days.putInt2(LotteryWheelDialog.KEY_DAY, today % 28 + 1);
        LotteryWheelDialog.createForToday();
        assertEquals(LotterySpinView.DEFAULT_TIMES, manager.getRemainingTimes());
        assertEquals(today, days.getInt(LotteryWheelDialog.KEY_DAY, 0));

        // After one chance is used, reopening on the same day keeps the count, and the label shows
        // 2. The buy layout stays INVISIBLE while chances remain.
        manager.consumeTime();
        LotteryWheelLayout wheel = show(LotteryWheelDialog.createForToday());
        assertEquals("剩余2次", remaining(wheel));
        assertEquals(View.INVISIBLE, wheel.findViewById(R.id.add_times_super_layout).getVisibility());

        // Last opened on this day of the month, but a month ago: a new day too.
        days.putInt2(LotteryWheelDialog.KEY_MONTH, days.getInt(LotteryWheelDialog.KEY_MONTH, 0) - 1);
        LotteryWheelDialog.createForToday();
        assertEquals(LotterySpinView.DEFAULT_TIMES, manager.getRemainingTimes());
    }

    @Test
    public void aSpinUsesAChanceAndEndsInTheRewardDialogOfTheWeightedSegment() {
        LotteryWheelDialog dialog = LotteryWheelDialog.createForToday();
        manager.initTimes(3);
        LotteryWheelLayout wheel = show(dialog);
        LotterySpinView spin = wheel.spinView;

        // The click uses a chance at once, 3 down to 2. The reward dialog appears only after the
        // spin ends within 10 s, and its placeId argument is the segment the spin chose.
        wheel.findViewById(R.id.spin_button).performClick();
        assertEquals(2, manager.getRemainingTimes());
        assertTrue(wheel.isSpinning());
        assertNull(rewardDialog());
        idle(10_000);
        assertFalse(wheel.isSpinning());
        assertEquals(spin.targetSegment, rewardDialog().getArguments().getInt("bundle_key_placeId"));
        assertEquals("剩余2次", remaining(wheel));

        // Draws 20,000 segments and checks each frequency within 0.02 of its weight: segments 1
        // and 4 at 5% each and the other six at 15%, summing to 100%.
        int[] counts = new int[LotterySpinView.SEGMENT_COUNT];
        for (int i = 0; i < 20_000; i++) {
            counts[spin.pickSegment()]++;
        }
        int[] percents = {15, 5, 15, 15, 5, 15, 15, 15};
        for (int i = 0; i < counts.length; i++) {
            assertEquals("segment " + i, percents[i] / 100.0, counts[i] / 20_000.0, 0.02);
        }
    }

    @Test
    public void collectingAddsTheRewardTellsTheHostAndClosesTheDialog() {
        LotteryWheelLayout wheel = show(LotteryWheelDialog.createForToday());
        long cash = manager.getCash();
        // onRewardReady opens the reward dialog for a segment without a spin; collecting segment 1
        // adds 50 cash and sends AddCash(50).
        wheel.onRewardReady(1);
        collect();
        assertEquals(cash + 50, manager.getCash());
        assertNull(rewardDialog());

        // Thirty minutes of earnings at 10 coins a second, the same each time the segment is won.
        wheel.onRewardReady(4);
        collect();
        wheel.onRewardReady(4);
        collect();
        // Only the three collects send messages, in order: AddCash once, then AddCoins for each
        // win of segment 4.
        assertEquals("[NativeCallback.AddCash(50), NativeCallback.AddCoins(18000), NativeCallback.AddCoins(18000)]",
                UnityPlayer.sentMessages.toString());
        assertNull(rewardDialog());
    }

    @Test
    public void doublingByAdShowsTheVideoAndOnItsRewardAddsTwiceTheCoins() {
        LotteryWheelLayout wheel = show(LotteryWheelDialog.createForToday());
        wheel.onRewardReady(0);
        idle(100);
        // Activated before the double button is pressed, so the IdleIncome placement is ready when
        // the ad chain is started.
        StandInAds.activate(RewardedStandbyManager.getInstance(), "IdleIncome");
        rewardDialog().getDialog().findViewById(R.id.double_receive_tv).performClick();
        watchTheAd();
        idle(3_000);
        // The coins of segment 0 arrive doubled, as 6000, only after the video's reward. The 3 s
        // idle lets the message go out and the dialog close.
        assertEquals("[NativeCallback.AddCoins(6000)]", UnityPlayer.sentMessages.toString());
        assertNull(rewardDialog());
    }

    private void collect() {
        idle(100);
        rewardDialog().getDialog().findViewById(R.id.directly_receive_tv).performClick();
        idle(2_000);
    }

    @Test
    public void watchingTheAdForMoreChancesGivesThreeWhenTheWheelHasFocusAgain() {
        LotteryWheelDialog dialog = LotteryWheelDialog.createForToday();
        manager.initTimes(0);
        LotteryWheelLayout wheel = show(dialog);
        StandInAds.activate(RewardedStandbyManager.getInstance(), "IdleIncome");
        wheel.findViewById(R.id.add_times_ad_layout).performClick();
        watchTheAd();
        // Watching the ad adds nothing yet. The chances are added when the dialog window gets
        // focus again, which is done here by dispatching a focus change to its decor view; the
        // label then reads 3.
        assertEquals(0, manager.getRemainingTimes());
        dialog.getDialog().getWindow().getDecorView().dispatchWindowFocusChanged(true);
        assertEquals(LotterySpinView.DEFAULT_TIMES, manager.getRemainingTimes());
        assertEquals("剩余3次", remaining(wheel));
    }

    @Test
    public void aSpinIsBoughtWithTenCashOnlyWhenTheCashIsThere() {
        LotteryWheelDialog dialog = LotteryWheelDialog.createForToday();
        manager.initTimes(0);
        // Spends the current cash minus 9, leaving exactly 9, one short of the price of 10.
        manager.spendCash((int) manager.getCash() - 9);
        LotteryWheelLayout wheel = show(dialog);
        View buy = wheel.findViewById(R.id.add_times_super_layout);
        assertEquals(View.VISIBLE, buy.getVisibility());

        // With 9 cash the click does nothing and no spin starts. After one super coin makes the
        // cash 10, the click spends all of it and starts a spin at once, so remaining chances stay
        // 0.
        buy.performClick();
        assertEquals(9, manager.getCash());
        assertFalse(wheel.isSpinning());

        manager.addSuperCoins(1);
        buy.performClick();
        assertEquals(0, manager.getCash());
        assertEquals(0, manager.getRemainingTimes());
        assertTrue(wheel.isSpinning());
    }
}
