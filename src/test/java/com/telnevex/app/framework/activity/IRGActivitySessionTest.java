/*
 * Tests the framework's session lifecycle and dialog handling on ExampleActivity, a screen built
 * on IRGListActivity. freshInstall resets the process-wide SessionMgr and the stored total session
 * count before each test, so session ids restart at 1 and the first session counts as the first
 * since installation. The session test follows one screen through two sessions. It records start
 * and end callbacks from an IRGSessionObserver, which hears content changes through a main-looper
 * Handler, and compares the ordered broadcast actions and their session ids. The dialog test
 * checks that the activity keeps at most one dialog showing.
 */
package com.telnevex.app.framework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.telnevex.app.framework.IRGSessionMgr;
import com.telnevex.app.framework.IRGSessionObserver;
import com.telnevex.app.framework.inner.SessionMgr;
import com.telnevex.app.framework.inner.SessionUtils;
import com.telnevex.app.utils.IRGVersionControlUtils;
import com.welvanor.common.preference.IRGPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IRGActivitySessionTest {

    /** An app screen on one of the framework's activity bases. */
    public static class ExampleActivity extends IRGListActivity {
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() {
        // Each test is a new process of a new install; the session manager is process-wide.
        ReflectionHelpers.setStaticField(SessionMgr.class, "instance", null);
        // Zeroing the count stored across processes makes the next session number 1 and marks it
        // as the first since installation.
        IRGPreferenceHelper.getDefault(app).putIntInterProcess("irg.app.session.total_session_count", 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionsStartWithTheFirstActivityAndEndAfterTheDelayOrAtOnceOnBack() throws Exception {
        List<String> heard = new ArrayList<>();
        IRGSessionObserver observer = new IRGSessionObserver(app, new IRGSessionObserver.OnSessionChangeListener() {
            @Override
            public void onSessionStart(int sessionId) {
                heard.add("start " + sessionId);
            }

            @Override
            public void onSessionEnd(int sessionId) {
                heard.add("end " + sessionId);
            }
        });
        // Observer callbacks arrive through this main-looper Handler, so heard is up to date only
        // after idle().
        observer.startObserving(new Handler(Looper.getMainLooper()));

        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        // setup() runs create through resume; idling delivers the posted start, after which
        // session 1 is started and has a start time.
        idle();
        assertTrue(SessionUtils.isSessionStarted());
        assertEquals(1, IRGSessionMgr.getCurrentSessionId());
        assertTrue(IRGVersionControlUtils.isFirstSessionSinceInstallation());
        assertTrue(SessionUtils.getFirstSessionStartTime() > 0);

        // Stopped without back or home: the session ends only when the pending-end alarm fires.
        controller.pause().stop();
        assertTrue(SessionUtils.isSessionStarted());
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Firing the scheduled pending-end alarm by hand ends session 1, which is why
        // PENDING_SESSION_END precedes SESSION_END 1 in the broadcasts.
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        idle();
        assertFalse(SessionUtils.isSessionStarted());
        assertTrue(SessionUtils.getLastSessionEndTime() > 0);

        // Restarting the same activity begins session 2, which is neither the first since
        // installation nor the first since an upgrade.
        controller.restart();
        idle();
        assertEquals(2, SessionUtils.getCurrentSessionId());
        assertFalse(IRGVersionControlUtils.isFirstSessionSinceInstallation());
        assertFalse(IRGVersionControlUtils.isFirstSessionSinceUpgrade());
        // Back before stop ends the session at once, so no pending-end alarm is left scheduled.
        controller.get().onBackPressed();
        controller.pause().stop();
        idle();
        assertFalse(SessionUtils.isSessionStarted());
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        // A change without an id segment is reported with the current session id.
        app.getContentResolver().notifyChange(SessionUtils.createSessionEndContentUri(app), null);
        idle();
        observer.stopObserving();

        assertEquals("[start 1, end 1, start 2, end 2, end 2]", heard.toString());
        List<String> sent = new ArrayList<>();
        // Each entry is the action plus the session id when the extra is present; the diverse
        // actions carry no id.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            sent.add(intent.getAction() + (intent.hasExtra("irg.app.session.SESSION_ID")
                    ? " " + intent.getIntExtra("irg.app.session.SESSION_ID", 0) : ""));
        }
        assertEquals("[irg.app.session.SESSION_START 1, irg.diverse.session.SESSION_START, "
                + "irg.app.session.PENDING_SESSION_END, "
                + "irg.app.session.SESSION_END 1, irg.diverse.session.SESSION_END, "
                + "irg.app.session.SESSION_START 2, irg.diverse.session.SESSION_START, "
                + "irg.app.session.SESSION_END 2, irg.diverse.session.SESSION_END]",
                sent.toString());
    }

    @Test
    public void theActivityHoldsOneDialogAndClosesItWhenDestroyed() {
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).create();
        ExampleActivity activity = controller.get();
        AlertDialog first = new AlertDialog.Builder(activity).setMessage("first").create();
        AlertDialog second = new AlertDialog.Builder(activity).setMessage("second").create();

        // showDialog returns true for a shown dialog. Showing a second one dismisses the first,
        // dismissDialog closes the current one, and destroying the activity dismisses whichever is
        // showing.
        assertTrue(activity.showDialog(first));
        activity.showDialog(second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        activity.dismissDialog();
        assertFalse(second.isShowing());

        activity.showDialog(first);
        controller.destroy();
        assertFalse(first.isShowing());
    }
}
