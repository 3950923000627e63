/*
 * Registers one listener for every action in an intent filter, adding it to the shared in-memory
 * listener map and creating a system receiver only for the first listener of each action.
 */
package net.vallara.ads.common;

import android.content.IntentFilter;

final class ActionRegisterTask implements Runnable {

    final IntentFilter filter;
    final ActionListener listener;

    ActionRegisterTask(final IntentFilter filt, final ActionListener l) {
        filter = filt;
        listener = l;
    }

    @Override
    public void run() {
        int actionCount = filter.countActions();
        int schemeCount = filter.countDataSchemes();
        // The filter's data schemes are copied once and passed along for every action registered
        // below.
        String[] dataSchemes = new String[schemeCount];
        for (int i = 0; i < schemeCount; i++) {
            dataSchemes[i] = this.filter.getDataScheme(i);
        }

        for (int i = 0; i < actionCount; i++) {
            String action = this.filter.getAction(i);
            // Add to memory registry
            int listenerCount = ReceiverRegistry.listenerMap.addListener(action, listener);
            // Register for first time
            AdLog.debug(ReceiverRegistry.TAG, "Register, listener count for action " + action + ": " + listenerCount);
            // A count of 1 means this action had no listener before, so the system receiver is
            // registered now; later listeners for the same action reuse it.
            if (listenerCount == 1) {
                ReceiverRegistry.registerActionReceiver(AppContext.getContext(), action, dataSchemes);
            }
        }
    }
}
