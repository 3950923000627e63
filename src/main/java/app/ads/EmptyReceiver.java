/*
 * Broadcast receiver registered by AdActiveHelper.initAdOnMainProcess alongside SwitchReceiver; it
 * holds the helper and takes no action on receive.
 */
package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmptyReceiver extends BroadcastReceiver {
    final AdActiveHelper helper;

    EmptyReceiver(AdActiveHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
