package com.telnevex.commons.notificationcenter;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.telnevex.app.framework.IRGNotificationConstant;

/**
 * The process-wide notification center. The framework's own broadcasts (session and config
 * events) reach it through SystemBroadcastReceiver, under their action as the notification name.
 */
public class IRGGlobalNotificationCenter {
    public static final IRGNotificationCenter notificationCenter = new IRGNotificationCenter();

    /**
     * Called once by IRGApplication at start, in each process of the app.
     */
    public static void registerSystemBroadcastReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(IRGNotificationConstant.IRG_SESSION_START);
        filter.addAction(IRGNotificationConstant.IRG_SESSION_END);
        filter.addAction(IRGNotificationConstant.IRG_CONFIG_LOAD_FINISHED);
        filter.addAction("irg.diverse.session.SESSION_START");
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(new SystemBroadcastReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new SystemBroadcastReceiver(), filter);
        }
    }

    public static void addObserver(String name, INotificationObserver observer) {
        notificationCenter.addObserver(name, observer);
    }

    public static void sendNotification(String name) {
        notificationCenter.sendNotification(name);
    }
}
