/*
 * Ad container that records why its window was hidden, for debug logging. Home and recent-apps
 * broadcasts and app-leave notifications reach registered views through a static dispatcher, and
 * touches on the view set lastTouchKey directly. When the window goes GONE without focus or after
 * an app leave, the cause is logged with the ad's vendor and unit id, or logged as an auto click
 * when none was recorded. Observers are registered while the window is visible and dropped when it
 * goes gone.
 */
package net.vallara.ads.expressad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.broadcast.EventDispatcher;
import net.vallara.ads.broadcast.EventListener;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AppContext;

class SingleExpressAdView extends RelativeLayout {
    static final String TAG = "SingleExpressAdView";
    public static final String LEAVE_BY_APP_KEY = "NOTIFICATION_ACTIVITY_LEAVE_BY_APP";
    private static final String HOME_KEY = "NOTIFICATION_TOUCH_KEY_HOME";
    private static final String RECENT_KEY = "NOTIFICATION_TOUCH_KEY_RECENT";
    private static final String SCREEN_OFF_KEY = "NOTIFICATION_TOUCH_KEY_SCREEN_OFF";
    private static final String VIEW_KEY = "NOTIFICATION_TOUCH_KEY_VIEW";
    /**
     * Empty means no cause recorded; reset to empty after each gone-window log.
     */
    String lastTouchKey = "";
    private EventListener observer = new TouchKeyListener(this);
    /**
     * Static, so all instances share one dispatcher and one receiver.
     */
    private static EventDispatcher notificationCenter = new EventDispatcher();
    private static KeyEventBroadcastReceiver keyReceiver = new KeyEventBroadcastReceiver();
    private String adUnitId;
    private String adSource;
    private boolean registered;

    static {
        // Registered once when the class loads; a failure is swallowed so class loading still
        // succeeds, and home and recent events then never arrive.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        try {
            AppContext.getContext().registerReceiver(keyReceiver, filter);
        } catch (Throwable ignored) {
        }
    }

    @SuppressWarnings("WeakerAccess")
    public SingleExpressAdView(Context context, AttributeSet attrs, int defStyle, VendorConfig adInfo) {
        super(context, attrs, defStyle);
        // A null config leaves unit id and source null, and they print as null in the logs.
        if (adInfo != null) {
            adUnitId = adInfo.getAdUnitId();
            adSource = adInfo.getVendorName();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public SingleExpressAdView(Context context, AttributeSet attrs, VendorConfig adInfo) {
        this(context, attrs, 0, adInfo);
    }

    @SuppressWarnings("WeakerAccess")
    public SingleExpressAdView(Context context, VendorConfig adInfo) {
        this(context, null, adInfo);
    }

    /**
     * Posts the leave event on the main thread to every observer registered for that key.
     */
    public static void notifyLeaveByApp() {
        notificationCenter.broadcastOnMainThread(LEAVE_BY_APP_KEY, null);
    }

    private void registerObservers() {
        // The flag keeps repeated VISIBLE callbacks from adding the observer twice.
        if (!registered) {
            notificationCenter.addListener(HOME_KEY, observer);
            notificationCenter.addListener(RECENT_KEY, observer);
            notificationCenter.addListener(LEAVE_BY_APP_KEY, observer);
            registered = true;
        }
    }

    private void unregisterObservers() {
        if (registered) {
            // Removes this view's observer from every key in one call.
            notificationCenter.removeListenerFromAll(observer);
            registered = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is recorded; it is later reported as code 4.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchKey = VIEW_KEY;
            AdLog.debug(TAG, "Touch Key: " + lastTouchKey);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.GONE) {
            // Logs only when focus is gone or the app itself was left; otherwise the key is kept,
            // though the observers are still dropped.
            if (!hasWindowFocus() || LEAVE_BY_APP_KEY.equals(lastTouchKey)) {
                AdLog.debug(TAG, "onWindowVisibilityGoneAndNoFocus");
                PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
                boolean isScreenOn = false;
                try {
                    // If the query throws, the screen counts as off.
                    isScreenOn = pm.isScreenOn();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Screen off overrides any earlier key, including a recorded home press.
                if (!isScreenOn) {
                    lastTouchKey = SCREEN_OFF_KEY;
                }


                int keycode;
                // Maps leave-by-app to 0, home to 1, recents to 2, screen off to 3 and a view
                // touch to 4; an empty or unknown key gives -1.
                switch (lastTouchKey) {
                    case HOME_KEY:
                        keycode = 1;
                        break;
                    case RECENT_KEY:
                        keycode = 2;
                        break;
                    case LEAVE_BY_APP_KEY:
                        keycode = 0;
                        break;
                    case SCREEN_OFF_KEY:
                        keycode = 3;
                        break;
                    case VIEW_KEY:
                        keycode = 4;
                        break;
                    default:
                        keycode = -1;
                        break;
                }
                // Any code but -1 is a known cause; -1 is logged as an auto click.
                if (keycode == 1 || keycode == 2 || keycode == 0 || keycode == 3 || keycode == 4) {
                    AdLog.debug(TAG, "Touch Key: " + lastTouchKey + " _ " + adSource + " _ " + adUnitId);
                } else {
                    AdLog.debug(TAG, "AcbExpressAd_AutoClick: " + adSource + "_" + adUnitId);
                }
                lastTouchKey = "";
            }
            unregisterObservers();
        } else if (visibility == View.VISIBLE) {
            registerObservers();
        }
    }

    public static class KeyEventBroadcastReceiver extends BroadcastReceiver {
        static final String REASON_EXTRA = "reason";
        static final String HOME_REASON = "homekey";
        static final String RECENT_REASON = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only close-system-dialogs intents with reason homekey or recentapps are forwarded;
            // other or missing reasons are dropped.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String reason = intent.getStringExtra(REASON_EXTRA);
                if (reason != null) {
                    if (HOME_REASON.equals(reason)) {
                        notificationCenter.broadcastOnMainThread(HOME_KEY, null);
                    } else if (RECENT_REASON.equals(reason)) {
                        notificationCenter.broadcastOnMainThread(RECENT_KEY, null);
                    }
                }
            }
        }
    }
}
