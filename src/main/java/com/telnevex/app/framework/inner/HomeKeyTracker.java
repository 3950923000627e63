/*
 * Registers a broadcast receiver for the close-system-dialogs action on the application context
 * between startTracker and stopTracker, and exposes a home-key flag that each startTracker call
 * resets to false. stopTracker unregisters and drops the receiver, so the next startTracker builds
 * a new one. The flag is package-private, so classes in this package, such as the receiver built
 * with this tracker, can write it.
 */
package com.telnevex.app.framework.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyTracker {

    private Context context;
    private IntentFilter intentFilter;
    private BroadcastReceiver homeKeyReceiver;

    /**
     * true: home key is pressed
     * false: home key is not pressed
     */
    boolean homeKeyPressed;

    public HomeKeyTracker(Context context) {
        this.context = context;
        // The filter is built once here and reused for every registration.
        intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public boolean isHomeKeyPressed() {
        return homeKeyPressed;
    }

    public void startTracker() {
        homeKeyPressed = false;
        if (null == homeKeyReceiver) {
            homeKeyReceiver = new HomeKeyReceiver(this);
        }
        // Registration and unregistration both go through the application context, so the pair
        // matches whatever Context the constructor received.
        Context appContext = context.getApplicationContext();
        appContext.registerReceiver(homeKeyReceiver, intentFilter);
    }

    public void stopTracker() {
        if (null != homeKeyReceiver) {
            try {
                Context appContext = context.getApplicationContext();
                appContext.unregisterReceiver(homeKeyReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            homeKeyReceiver = null;
        }
    }
}
