/*
 * Checks RewardFlashButton's flash animation and ThrottledClickListener's dropping of quick repeat
 * clicks. The flash test moves the main looper's clock forward through idle and reads the button's
 * flashAnimator, flashX and flashBitmap fields directly. The click test waits in real time with
 * Thread.sleep rather than on the looper clock.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import view.click.ThrottledClickListener;

@RunWith(RobolectricTestRunner.class)
public class RewardButtonsTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theFlashSweepsAcrossThePatchAgainAndAgainUntilStopped() {
        RewardFlashButton button = new RewardFlashButton(RuntimeEnvironment.getApplication(), null);
        // A 200-pixel-wide layout, so a complete sweep must reach an x of at least 200.
        button.layout(0, 0, 200, 48);
        button.startFlash();
        List<Float> sweep = new ArrayList<>();
        // The listener is added after startFlash and records the flash's x on each animation
        // frame.
        button.flashAnimator.addUpdateListener(animator -> sweep.add(button.flashX));
        idle(1_500);
        // The sweep starts with the patch its own width to the left, wholly off the button.
        assertEquals(-button.flashBitmap.getWidth(), Collections.min(sweep), 1f);
        assertTrue(Collections.max(sweep) >= 200);
        sweep.clear();
        // A second 1.5 s still produces frames, so the sweep repeats rather than ending.
        idle(1_500);
        assertFalse(sweep.isEmpty());

        button.stopFlash();
        sweep.clear();
        // After stopFlash, 3 s of looper time produce no frames.
        idle(3_000);
        assertTrue(sweep.isEmpty());
    }

    @Test
    public void aSecondClickWithinASecondIsDropped() throws InterruptedException {
        int[] clicks = {0};
        ThrottledClickListener listener = new ThrottledClickListener() {
            @Override
            protected void onThrottledClick() {
                clicks[0]++;
            }
        };
        View view = new View(RuntimeEnvironment.getApplication());
        listener.onClick(view);
        // Comes straight after the first click, so it is dropped.
        listener.onClick(view);
        assertEquals(1, clicks[0]);
        // Sleeps just over one second of real time, so the next click counts.
        Thread.sleep(1_001);
        listener.onClick(view);
        assertEquals(2, clicks[0]);
    }
}
