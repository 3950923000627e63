/*
 * Receiver registered by AdActiveHelper on the main process. Each broadcast it receives reruns
 * updateMainProcessAdSwitch on the shared helper, which recomputes and recommits the state of
 * every placement.
 */
package app.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SwitchReceiver extends BroadcastReceiver {
    final AdActiveHelper helper;

    SwitchReceiver(AdActiveHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        helper.updateMainProcessAdSwitch();
    }
}
