/*
 * Checks that a listener added twice to a topic hears each broadcast once: on the sending thread
 * for a plain broadcast, on the main looper for broadcastOnMainThread, and not at all once the
 * topic's listeners are removed.
 */
package net.vallara.ads.broadcast;

import static com.ad.adcaffe.StandInAds.await;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {
    @Test
    public void aListenerHearsBroadcastsOnTheSendersThreadOrTheMainOneUntilTheTopicsListenersAreRemoved() throws Exception {
        List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        // Each entry tags the topic with the looper it ran on, so the expected list records both
        // how often the listener was called and on which thread.
        EventListener listener = (topic, message) -> heard.add(topic + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " here"));
        // Adding the same listener twice registers it once.
        EventBus.addListener("touch", listener);
        EventBus.addListener("touch", listener);
        Thread sender = new Thread(() -> {
            EventBus.broadcast("touch");
            EventBus.broadcastOnMainThread("touch", null);
        });
        sender.start();
        await(() -> !sender.isAlive());
        assertEquals("[touch here, touch on main]", heard.toString());

        EventBus.removeListeners("touch");
        EventBus.broadcast("touch");
        EventBus.broadcastOnMainThread("touch", null);
        // The size stays at 2: neither the direct nor the main-thread broadcast after removal
        // added an entry.
        assertEquals(2, heard.size());
    }
}
