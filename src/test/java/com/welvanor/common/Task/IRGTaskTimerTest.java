/*
 * Runs IRGTaskTimer on Robolectric's paused main looper and moves its clock by hand to check a
 * one-shot task, a repeating task and that cancel stops further repeats.
 */
package com.welvanor.common.Task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IRGTaskTimerTest {

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void runsOnceRepeatsAndCancels() {
        AtomicInteger once = new AtomicInteger();
        new IRGTaskTimer().runAsync(once::incrementAndGet, 100);
        AtomicInteger repeated = new AtomicInteger();
        IRGTaskTimer timer = new IRGTaskTimer();
        timer.schedule(200, repeated::incrementAndGet, 50);

        advance(49);
        assertEquals(0, repeated.get());
        // By 500 ms the one-shot due at 100 ms has run once, and three repeats fit runs at 50, 250
        // and 450 ms, the first just after the 49 ms check.
        advance(451);
        assertEquals(1, once.get());
        assertEquals(3, repeated.get());
        timer.cancel();
        advance(1000);
        assertEquals(1, once.get());
        assertEquals(3, repeated.get());
    }
}
