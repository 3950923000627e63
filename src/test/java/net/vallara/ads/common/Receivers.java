package net.vallara.ads.common;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Test access to ReceiverRegistry, for tests that run while the app's own placements, started by
 * the manifest's Application in an earlier test, listen to the same actions.
 */
public final class Receivers {
    private Receivers() {
    }

    public static boolean listens(ActionListener listener, String action) {
        List<ActionListener> listeners = ReceiverRegistry.listenerMap.get(action);
        return listeners != null && listeners.contains(listener);
    }

    /** The broadcast as the registry hands it to the listeners of its action. */
    public static void send(Context context, Intent intent) {
        ReceiverRegistry.dispatchIntent(context, intent);
    }
}
