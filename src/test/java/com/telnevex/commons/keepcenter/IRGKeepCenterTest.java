/*
 * Checks that IRGKeepCenter, while switched off, refuses both connect and send and reports each
 * failure on the handler the caller supplied. A listener records connection events and a send
 * callback records the outcome. The test waits for two entries and then expects the center to
 * remain CLOSED.
 */
package com.telnevex.commons.keepcenter;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.ad.adcaffe.StandInAds;
import com.welvanor.common.utils.IRGError;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IRGKeepCenterTest {

    @Test
    public void theSwitchedOffKeepCenterFailsConnectAndSendToItsListeners() throws Exception {
        IRGKeepCenter center = IRGKeepCenter.getInstance();
        Handler main = new Handler(Looper.getMainLooper());
        List<String> heard = new ArrayList<>();
        IRGKeepCenter.IRGKeepCenterListener listener = new IRGKeepCenter.IRGKeepCenterListener() {
            public void onKeepCenterConnected() {
                heard.add("connected");
            }

            public void onKeepCenterDisconnected() {
                heard.add("disconnected");
            }

            public void onKeepCenterFailure(IRGError error) {
                heard.add("failure " + error.getCode());
            }

            public void onKeepCenterReceivedMessage(IRGKeepCenterMessage message) {
                heard.add("message " + message.getBody());
            }
        };
        center.addListener(listener, main);
        // With the socket disabled, connect reports ERROR_CODE_DISABLEDSOCKET to the listeners
        // instead of opening a connection.
        center.connect("idle", "com.elmevia", "client-token");
        IRGKeepCenterMessage message = new IRGKeepCenterMessage("SEND", "sync", "/messages", "r1", "application/json",
                "{}", null, false, true, null, null);
        // The callback receives the message as sent, so its request id r1 shows which send failed.
        center.send(message, (success, sent, received, error) -> heard.add("sent " + success + " " + sent.getRequestID()
                + " " + error.getCode()), main);
        // Both failures are posted to the main handler, so the test polls until two entries exist.
        StandInAds.await(() -> heard.size() == 2);
        center.removeListener(listener);

        // Neither connected nor any message appears: only the connect failure and a send failure
        // with ERROR_CODE_SOCKETCLOSED.
        assertEquals("[failure " + IRGKeepCenter.ERROR_CODE_DISABLEDSOCKET + ", sent false r1 "
                + IRGKeepCenter.ERROR_CODE_SOCKETCLOSED + "]", heard.toString());
        assertEquals(IRGKeepCenter.IRGKeepCenterStatus.CLOSED, center.status());
    }
}
