/*
 * Receives system broadcasts for registered actions and hands each non-null intent to
 * ReceiverRegistry for dispatch; a null intent is logged and dropped.
 */
package net.vallara.ads.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActionReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            AdLog.info(ReceiverRegistry.TAG, "onPostReceive: intent is null.");
            return;
        }

        ReceiverRegistry.dispatchIntent(context, intent);
    }
}
