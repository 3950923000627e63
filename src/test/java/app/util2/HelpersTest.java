/*
 * Checks the small helpers the app uses: a named preference store's ints, string lists, counters
 * and run-once marks; event logging, which reaches the analytics recorder and one other log tag
 * only after the analytics work thread has run; and decimal arithmetic together with duration
 * range formatting.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.welvanor.common.analytics.AnalyticsUtils;
import com.welvanor.common.analytics.IRGAnalytics;

import java.math.BigDecimal;
import java.util.Arrays;

import app.util.DurationFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The helpers the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void preferencesKeepValuesListsAndOnceMarks() {
        PreferenceStore store = PreferenceStore.getInstance("helpers");
        store.putInt2("level", 3);
        // putInt2 and getInt work on the same key. The default 0 would only come back if the write
        // had not landed.
        assertEquals(3, store.getInt("level", 0));
        store.addToList("seen", "a");
        store.addToList("seen", "b");
        // removeFromList returns true because a was in the list. After it, b is the only entry
        // left.
        assertTrue(store.removeFromList("seen", "a"));
        assertEquals(Arrays.asList("b"), store.getList("seen"));
        // increment returns the new count: the first call on spins gives 1 and the second gives 2.
        assertEquals(1, store.increment("spins"));
        assertEquals(2, store.increment("spins"));
        // A one-element array lets the lambda change the count, because a lambda can only capture
        // effectively final locals.
        int[] runs = {0};
        // runOnce runs the action and returns true only the first time for a mark. The second call
        // with tutorial skips the action, so runs stays at 1.
        assertTrue(store.runOnce(() -> runs[0]++, "tutorial"));
        assertFalse(store.runOnce(() -> runs[0]++, "tutorial"));
        assertEquals(1, runs[0]);
    }

    @Test
    public void eventsReachTheAnalyticsAndUmengStandInsWithTheChannelAndAtMostSixParameters() {
        AnalyticsUtils.calls.clear();
        Analytics.logEvent("CoinsPage_Video_Ad_Viewed", "from", "dialog");
        // Fourteen strings make seven key-value pairs, one more than the six the test allows. The
        // single recorded call below shows that this event is not passed on.
        Analytics.logEvent("Too_Many", "1", "1", "2", "2", "3", "3", "4", "4", "5", "5", "6", "6", "7", "7");
        // Logging is posted to the analytics work handler. Idling that handler's looper runs the
        // queued work before the recorded calls are checked.
        shadowOf(IRGAnalytics.getWorkHandler().getLooper()).idle();
        assertEquals(1, AnalyticsUtils.calls.size());
        String call = AnalyticsUtils.calls.get(0);
        assertTrue(call.startsWith("logEvent CoinsPage_Video_Ad_Viewed") && call.contains("from=dialog")
                && call.contains("ChannelInfo=None_None_None_None_0"));
        assertEquals(1, ShadowLog.getLogsForTag("MobclickAgent").size());
    }

    @Test
    public void numbersAndDurations() {
        // (1.5 + 2) × 4 = 14. The result is compared to 14 through compareTo returning 0.
        Decimal coins = new Decimal("1.5").add(new Decimal(2)).multiply(new Decimal(4));
        assertEquals(0, coins.compareTo(new Decimal(14)));
        // 14 divided by 4 gives a quotient of 3 and a remainder of 2, returned as a two-element
        // array.
        Decimal[] split = new Decimal(14).divideAndRemainder(new Decimal(4));
        assertEquals(3, split[0].longValue());
        assertEquals(2, split[1].longValue());
        // -2.5 rounds to -3, away from zero.
        assertEquals(-3, new Decimal(-2.5).round().longValue());
        // 7 / 2 at scale 2 with half-up rounding gives 3.50. BigDecimal.equals compares scale too,
        // so a result of 3.5 would fail this check.
        assertEquals(new BigDecimal("3.50"), new Decimal(7).divide(new Decimal(2), 2, BigDecimal.ROUND_HALF_UP).getValue());
        // 5300 ms falls in the 4-6s range. A negative input gives <0s, and 16000 ms gives the
        // open-ended 16-s.
        assertEquals("4-6s", DurationFormatter.formatRange(5300));
        assertEquals("<0s", DurationFormatter.formatRange(-1));
        assertEquals("16-s", DurationFormatter.formatRange(16000));
    }
}
