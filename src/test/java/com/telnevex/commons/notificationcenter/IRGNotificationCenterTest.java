/*
 * Covers the delivery modes of IRGNotificationCenter and the bridge in IRGGlobalNotificationCenter
 * that turns broadcasts into notifications. The shared observer records the name, the bundle and
 * whether it ran off the main thread. The first test shows that a duplicate add still delivers
 * once, that a null handler defers delivery to the main looper, that removeObserver stops
 * delivery, and that sendNotificationOnMainLooper moves a call made on another thread onto the
 * main thread.
 */
package com.telnevex.commons.notificationcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ad.adcaffe.StandInAds;
import com.telnevex.app.framework.IRGNotificationConstant;
import com.telnevex.commons.utils.IrgBundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IRGNotificationCenterTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * The " off main" suffix would reveal any delivery that did not run on the main looper.
     */
    private final INotificationObserver observer = (name, bundle) ->
            heard.add(name + " " + bundle + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));

    @Test
    public void observersHearDirectlyThroughAHandlerAndOnTheMainLooper() throws Exception {
        IRGNotificationCenter center = new IRGNotificationCenter();
        IrgBundle bundle = new IrgBundle();
        bundle.putString("level", "3");
        center.addObserver("a", observer);
        center.addObserver("a", observer);
        center.addObserver("b", observer, null);
        center.sendNotification("a", bundle);
        center.sendNotification("b");
        // Only a is heard so far: the duplicate add does not double it, and b is still waiting on
        // the main looper.
        assertEquals("[a {level=3}]", heard.toString());
        shadowOf(Looper.getMainLooper()).idle();
        // b arrives with a null bundle, because it was sent without one.
        assertEquals("[a {level=3}, b null]", heard.toString());

        center.removeObserver(observer);
        // Sent after removal, so nothing more is heard for a.
        center.sendNotification("a");
        center.addObserver("c", observer);
        // Sent from a new thread, so the test can check that delivery is moved to the main thread.
        new Thread(() -> center.sendNotificationOnMainLooper("c", bundle)).start();
        StandInAds.await(() -> heard.size() == 3);
        // No " off main" suffix: the notification from the background thread ran on the main
        // thread.
        assertEquals("[a {level=3}, b null, c {level=3}]", heard.toString());
    }

    @Test
    public void aFrameworkBroadcastBecomesAGlobalNotification() {
        Context context = RuntimeEnvironment.getApplication();
        IRGGlobalNotificationCenter.addObserver(IRGNotificationConstant.IRG_SESSION_START, observer);
        // The broadcast is limited to this app's package and carries the session id 7 as an extra.
        context.sendBroadcast(new Intent(IRGNotificationConstant.IRG_SESSION_START)
                .setPackage(context.getPackageName()).putExtra(IRGNotificationConstant.IRG_SESSION_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        IRGGlobalNotificationCenter.notificationCenter.removeObserver(observer);
        // The bundle passed on keeps the broadcast's extra under its original key.
        assertEquals("[irg.app.session.SESSION_START {irg.app.session.SESSION_ID=7}]", heard.toString());
    }
}
