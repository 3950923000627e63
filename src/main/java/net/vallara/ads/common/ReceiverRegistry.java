package net.vallara.ads.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers one system receiver per broadcast action and fans each intent out to the listeners of
 * that action. Registration, unregistration and dispatch all run on the main thread.
 */
public final class ReceiverRegistry {
    static final String TAG = "AcbReceiverRegistry";

    static final ListenerMap listenerMap = new ListenerMap();
    private static final Map<String, ActionReceiver> receivers = new HashMap<>();

    private ReceiverRegistry() {
    }

    static final class ListenerMap extends HashMap<String, List<ActionListener>> {
        /**
         * Adds the listener once and returns how many listeners the action has.
         */
        int addListener(String action, ActionListener listener) {
            List<ActionListener> listeners = get(action);
            if (listeners == null) {
                listeners = new ArrayList<>();
                put(action, listeners);
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            return listeners.size();
        }
    }

    public static void register(ActionListener listener, IntentFilter filter) {
        ThreadManager.getInstance().getMainHandler().post(new ActionRegisterTask(filter, listener));
    }

    public static void unregister(ActionListener listener) {
        ThreadManager.getInstance().getMainHandler().post(new ActionUnregisterTask(listener));
    }

    static void dispatchIntent(Context context, Intent intent) {
        List<ActionListener> listeners = listenerMap.get(intent.getAction());
        if (listeners == null) {
            return;
        }
        for (ActionListener listener : new ArrayList<>(listeners)) {
            listener.onReceive(context, intent);
        }
    }

    static void registerActionReceiver(Context context, String action, String[] dataSchemes) {
        if (receivers.containsKey(action)) {
            return;
        }
        IntentFilter filter = new IntentFilter(action);
        for (String scheme : dataSchemes) {
            filter.addDataScheme(scheme);
        }
        ActionReceiver receiver = new ActionReceiver();
        // Our own session actions are sent inside the app; system actions reach a not-exported
        // receiver as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        receivers.put(action, receiver);
    }

    static void unregisterActionReceiver(Context context, String action) {
        ActionReceiver receiver = receivers.remove(action);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
