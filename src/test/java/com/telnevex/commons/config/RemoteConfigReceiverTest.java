/*
 * Checks that starting an activity session makes the framework ask RemoteConfigUtils for a remote
 * fetch, observed through the log it writes under that tag. SessionMgr's singleton is cleared
 * first so that a new session starts, and ExampleActivity from IRGActivitySessionTest is launched
 * to begin it.
 */
package com.telnevex.commons.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.telnevex.app.framework.activity.IRGActivitySessionTest;
import com.telnevex.app.framework.inner.SessionMgr;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigReceiverTest {

    @Test
    public void aSessionStartFetchesTheRemoteConfig() {
        Application app = RuntimeEnvironment.getApplication();
        // A debug build, so that the framework's log shows the fetch.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // Without this reset, a SessionMgr left by an earlier test could treat the launch as part
        // of a running session.
        ReflectionHelpers.setStaticField(SessionMgr.class, "instance", null);
        Robolectric.buildActivity(IRGActivitySessionTest.ExampleActivity.class).setup();
        // Runs the work posted to the main looper, where the session start and the fetch it
        // triggers are handled.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> fetches = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RemoteConfigUtils")) {
            fetches.add(item.msg);
        }
        // Exactly one fetch, with false as its argument, and the message says that IRGConfig holds
        // no remote config.
        assertEquals("[fetchRemote(false): IRGConfig keeps no remote config]", fetches.toString());
    }
}
