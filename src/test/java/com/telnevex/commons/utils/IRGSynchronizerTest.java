/*
 * Tests IRGSynchronizer against a local server. Each sync reports new messages through
 * onNewMessageReceived and ends with onSyncFinished or onSyncFailed, delivered through the
 * main-looper handler. The cursor and the ack info are kept in the default shared preferences
 * under keys built from the module id and the namespace. So a second sync of the same session
 * receives no repeated message, and a new session receives only its own. The second test covers
 * the fallback URL, an empty session, an unknown path and the route through the keep center.
 */
package com.telnevex.commons.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ad.adcaffe.StandInAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IRGSynchronizerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by the callback and the assertions; await polls its size to know when a sync has
     * ended.
     */
    private final List<String> heard = new ArrayList<>();
    private final IRGSynchronizer.ISyncResultCallBack callback = new IRGSynchronizer.ISyncResultCallBack() {
        public boolean onNewMessageReceived(IRGSynchronizer sync, JSONArray message) {
            heard.add(message.toString());
            return true;
        }

        public void onSyncFinished(IRGSynchronizer sync, int code) {
            heard.add("finished " + code);
        }

        public void onSyncFailed(IRGSynchronizer sync, int code) {
            heard.add("failed " + code);
        }
    };

    private IRGSynchronizer synchronizer(String session, String url, String fallbackUrl) {
        // Every synchronizer built here uses id 7, module m1 and namespace ns, so they all read
        // and write the same cursor keys.
        return new IRGSynchronizer(app, 7, "m1", session, "ns", callback, url, fallbackUrl, new Handler(Looper.getMainLooper()));
    }

    @Test
    public void syncHandsOverTheNewMessagesOnceAndKeepsTheCursor() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            IRGSynchronizer sync = synchronizer("s1", server.url("/sync"), null);
            sync.sync();
            // Two entries are expected: the message batch, then finished 200.
            StandInAds.await(() -> heard.size() == 2);
            // A second sync of session s1 gets only finished 200, because the message already
            // handed over is not sent again.
            sync.sync();
            StandInAds.await(() -> heard.size() == 3);
            synchronizer("s2", server.url("/sync"), null).sync();
            // Session s2 receives only its own message, id 2, and then finishes.
            StandInAds.await(() -> heard.size() == 5);
        } finally {
            server.stop();
        }
        assertEquals("[[{\"id\":1,\"text\":\"session s1 started\"}], finished 200, finished 200, "
                + "[{\"id\":2,\"text\":\"session s2 started\"}], finished 200]", heard.toString());
        // The cursor key joins module and namespace as m1:ns and holds the last message id, 2.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("IRGSynchronizer_cursor:m1:ns", ""));
        // The ack info pairs the module with the last id, giving m1:2.
        assertEquals("m1:2", PreferenceManager.getDefaultSharedPreferences(app).getString("IRGSynchronizer_ack_info:m1:ns", ""));
    }

    @Test
    public void theFallbackUrlAnswersWhenTheUrlDoesNotAndFailuresReachTheCallback() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // /moved does not answer with data, so the sync takes the fallback /sync and still
            // delivers s1's message.
            synchronizer("s1", server.url("/moved"), server.url("/sync")).sync();
            StandInAds.await(() -> heard.size() == 2);
            // An empty session ends in failed 400.
            synchronizer("", server.url("/sync"), null).sync();
            StandInAds.await(() -> heard.size() == 3);
            // Without a fallback, /moved ends in failed 404.
            synchronizer("s1", server.url("/moved"), null).sync();
            StandInAds.await(() -> heard.size() == 4);
            IRGSynchronizer overKeepCenter = new IRGSynchronizer(app, 7, "m1", "s1", "ns", callback, "sync", "/messages",
                    "/api", new Handler(Looper.getMainLooper()));
            // Routes the sync through the keep center instead of HTTP; the test expects failed
            // 1006 from it.
            overKeepCenter.setKeepCenterEnabled(true);
            overKeepCenter.sync();
            StandInAds.await(() -> heard.size() == 5);
        } finally {
            server.stop();
        }
        assertEquals("[[{\"id\":1,\"text\":\"session s1 started\"}], finished 200, failed 400, failed 404, failed 1006]",
                heard.toString());
    }
}
