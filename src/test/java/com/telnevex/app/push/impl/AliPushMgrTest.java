/*
 * Exercises AliPushMgr, the singleton that registers with the Alibaba cloud push service and
 * publishes the outcome through its notificationCenter. The first test lets the main looper finish
 * the start-up registration, then checks that the device token is kept and announced and that no
 * server-side token is stored while the upload is off. It then runs TokenUploadThread directly
 * against a local server. The second test removes the active network, calls init again and expects
 * a failure notification.
 */
package com.telnevex.app.push.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.telnevex.commons.notificationcenter.INotificationObserver;
import com.welvanor.common.preference.IRGPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AliPushMgrTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AliPushMgr push = AliPushMgr.getInstance();

    @Test
    public void theAppStartRegistersAndKeepsTheTokenWhileTheUploadStaysSwitchedOff() throws Exception {
        List<String> heard = new ArrayList<>();
        INotificationObserver observer = (name, bundle) -> heard.add(name + " " + bundle);
        push.notificationCenter.addObserver("irg.app.push.DEVICETOKEN_RECEIVED", observer);
        // Idling the main looper lets the pending registration finish while the observer is
        // attached, so its notification is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        push.notificationCenter.removeObserver(observer);

        String token = PushServiceFactory.getCloudPushService().getDeviceId();
        assertEquals(token, push.getDeviceToken());
        // The token reaches observers in a bundle under TOKEN_STRING.
        assertEquals("[irg.app.push.DEVICETOKEN_RECEIVED {TOKEN_STRING=" + token + "}]", heard.toString());
        IRGPreferenceHelper prefs = IRGPreferenceHelper.getDefault(app);
        // Nothing is written under the server token key, because the upload stays switched off
        // during start-up.
        assertEquals("", prefs.getStringInterProcess("irg.app.ali.push.device_token_server", ""));

        // Behind the SendToServer switch: the upload itself, to the stand-in token server.
        StandInServer server = StandInServer.start();
        try {
            // run() is called on the test thread, so the preference writes are done when it
            // returns; this first upload sends the real token for version 1.0.0 with an empty
            // previous token.
            new TokenUploadThread(push, server.url("/token"), token, app.getPackageName(), "1.0.0", "", prefs).run();
            // A token the server turns down is not recorded as the server's.
            new TokenUploadThread(push, server.url("/token"), "", app.getPackageName(), "1.0.1", token, prefs).run();
        } finally {
            // Stopped in finally so that a failing upload does not leave the server running.
            server.stop();
        }
        // Only the accepted first upload is recorded: its token and version 1.0.0 stay, and the
        // rejected call with an empty token and 1.0.1 leaves both keys as they were.
        assertEquals(token, prefs.getStringInterProcess("irg.app.ali.push.device_token_server", ""));
        assertEquals("1.0.0", prefs.getStringInterProcess("irg.app.ali.push.device_token_server_version", ""));
    }

    @Test
    public void registeringWithoutANetworkTellsTheFailure() {
        // Drains the start-up registration first, so its notifications do not land in this test's
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        // A null active network makes the next registration see no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        List<String> heard = new ArrayList<>();
        INotificationObserver observer = (name, bundle) -> heard.add(name + " " + bundle);
        push.notificationCenter.addObserver("irg.app.push.DEVICETOKEN_REQUEST_FAILED", observer);
        push.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        push.notificationCenter.removeObserver(observer);

        // The failure reaches observers as a bundle whose ERROR_STRING joins the error code and
        // the error message.
        assertEquals("[irg.app.push.DEVICETOKEN_REQUEST_FAILED {ERROR_STRING=errorCode:network, errorMessage:no network connection}]",
                heard.toString());
    }
}
