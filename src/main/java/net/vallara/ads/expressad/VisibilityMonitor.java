/*
 * Decides whether an express ad view is actually on screen and tells a VisibilityCallback when
 * that verdict changes. startTracking hooks the view's pre-draw pass, screen and unlock broadcasts
 * and activity lifecycle events; stopTracking removes them and forgets the verdict.
 * checkVisibility runs isViewVisible, stores the result in visibilityState and posts a
 * TrackerResetTask 500 ms later, keeping at most one pending. The host activity is cached in
 * activity and looked up again by refresh.
 */
package net.vallara.ads.expressad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.reflect.Field;

import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.ActionListener;
import net.vallara.ads.common.ReceiverRegistry;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.task.HandlerTimer;

public class VisibilityMonitor implements ActionListener {
    /**
     * Values of visibilityState; UNSET means nothing has been recorded since construction or the
     * last stopTracking, so the next check reports whatever it finds.
     */
    private static final int VISIBLE = 1;

    private static final int INVISIBLE = 0;

    private static final int UNSET = -1;

    private static final int CHECK_DELAY_MS = 500;

    private ExpressAdView view;
    /**
     * Cached host activity; while it is null, isViewVisible returns false without checking the
     * view.
     */
    Activity activity;

    private VisibilityCallback listener;

    private int visibilityState = UNSET;

    /**
     * Gates checkVisibility; volatile so a change made on one thread is seen by the thread running
     * checks.
     */
    private volatile boolean tracking = false;

    private ViewTreeObserver.OnPreDrawListener preDrawListener = new TrackerPreDrawListener(this);

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new VisibilityLifecycleCallbacks(this);

    HandlerTimer scheduled;

    boolean visibleFlag;

    /**
     * The activity is looked up once here; if the view's context chain or parents don't reach one
     * yet, call refresh once they do.
     */
    VisibilityMonitor(ExpressAdView view, VisibilityCallback listener) {
        this.view = view;
        activity = findActivity(this.view);
        this.listener = listener;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity appears; if the chain ends without one, as
     * with an application context, it retries from the parent view up to the root, else returns
     * null.
     */
    private static Activity findActivity(View view) {

        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }

            context = ((ContextWrapper) context).getBaseContext();
        }

        if (view.getParent() != null && view.getParent() instanceof View) {
            return findActivity((View) view.getParent());
        }

        return null;
    }

    /**
     * Checks run in order and the first failure returns false with its reason and elapsed
     * milliseconds logged: activity, root, own visibility, screen, window attachment, ancestors,
     * on-screen area, resumed flag.
     */
    private static boolean isViewVisible(View view, Activity activity) {
        long timeStart = System.currentTimeMillis();

        if (activity == null) {
            AdLog.debug("ExpressVisibleCheck", "checkVisible() Visible = false, reason = mActivity, time = " + (System.currentTimeMillis() - timeStart));
            return false;
        }

        if (view.getRootView() == null) {
            AdLog.debug("ExpressVisibleCheck", "checkVisible() Visible = false, reason = getRootView, time = " + (System.currentTimeMillis() - timeStart));
            return false;
        }

        if (view.getVisibility() != View.VISIBLE) {
            AdLog.debug("ExpressVisibleCheck", "checkVisible() Visible = false, reason = getVisibility, time = " + (System.currentTimeMillis() - timeStart));
            return false;
        }

        // Any exception from the power service leaves screenOn false, which counts as not visible.
        boolean screenOn = false;
        try {
            PowerManager powerMgr = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            screenOn = powerMgr.isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!screenOn) {
            AdLog.debug("ExpressVisibleCheck", "checkVisible() Visible = false, reason = isScreenOn, time = " + (System.currentTimeMillis() - timeStart));
            return false;
        }

        // The view counts as attached while its mAttachInfo field is set.
        boolean isAttachedToWindow = false;
        // Fields are matched by name suffix through reflection; if none matches or reading fails,
        // the view counts as not attached.
        Field[] fields = View.class.getDeclaredFields();
        for (int j = 0; j < fields.length; j++) {
            if (fields[j].getName().endsWith("mAttachInfo")) {
                fields[j].setAccessible(true);
                try {
                    Object obj = fields[j].get(view);
                    if (obj != null) {
                        isAttachedToWindow = true;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!isAttachedToWindow) {
            AdLog.debug("ExpressVisibleCheck", "checkVisible() Visible = false, reason = isAttachedToWindow, time = " + (System.currentTimeMillis() - timeStart));
            return false;
        }

        // Every ancestor view has to be visible as well.
        View currentView = view;
        while (currentView.getParent() != null && currentView.getParent() instanceof View) {
            currentView = (View) currentView.getParent();
            if (currentView.getVisibility() != View.VISIBLE) {
                AdLog.debug("ExpressVisibleCheck", "checkVisible() Visible = false, reason = " + currentView +
                        "not visible, time = " + (System.currentTimeMillis() - timeStart));
                return false;
            }
        }

        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no pixel of the view lies on screen, for example
        // when scrolled fully out or clipped away.
        boolean localVisibleRect = view.getGlobalVisibleRect(rect);
        if (!localVisibleRect) {
            AdLog.debug("ExpressVisibleCheck", "checkVisible() Visible = false, reason = getGlobalVisibleRect, time = " + (System.currentTimeMillis() - timeStart));
            return false;
        }

        // The result follows the activity's mResumed field.
        boolean mResumed = false;
        // The first matching field decides and returns; with no match, or a failed read, the
        // method falls through to false.
        Field[] activityFields = Activity.class.getDeclaredFields();
        for (int j = 0; j < activityFields.length; j++) {
            if (activityFields[j].getName().endsWith("mResumed")) {
                activityFields[j].setAccessible(true);
                try {
                    mResumed = (boolean) activityFields[j].get(activity);
                    AdLog.debug("ExpressVisibleCheck", "checkVisible() Visible = " + mResumed + ", reason = mResumed, time = " + (System.currentTimeMillis() - timeStart));
                    return mResumed;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        AdLog.debug("ExpressVisibleCheck", "checkVisible() Visible = false time = " + (System.currentTimeMillis() - timeStart));
        return false;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so call this on a Looper
     * thread; the check runs on a later turn of that loop.
     */
    final void scheduleCheck() {

        new Handler().post(new TrackerCheckTask(this));
    }

    /**
     * Reports only changes: from UNSET, a visible result sets VISIBLE and fires; another visible
     * result fires nothing; an invisible one then sets INVISIBLE and fires.
     */
    final void checkVisibility() {

        if (!tracking)
            return;

        boolean visible = isViewVisible(view, activity);
        if (visibilityState == UNSET || visible != (visibilityState == VISIBLE)) {
            AdLog.debug("ExpressVisibleChange", "Visible Change! Visible = " + visible);
            visibilityState = visible ? VISIBLE : INVISIBLE;
            listener.onVisibilityChanged();
        }

        if (scheduled != null)
            scheduled.cancel();
        scheduled = new HandlerTimer();
        scheduled.postDelayed(new TrackerResetTask(this), CHECK_DELAY_MS);
    }

    /**
     * Clears the underlying activity.
     */
    void clearActivity() {

        if (activity != null) {

            activity = null;
        }
    }

    /**
     * Every registered broadcast is handled the same way, by posting a TrackerReleaseTask to the
     * ThreadManager handler instead of acting inside the receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        ThreadManager.getInstance().getHandler().post(new TrackerReleaseTask(this));
    }

    /**
     * Returns whether the monitor considers the underlying view visible.
     *
     * @return {@code true}, if the view is deemed visible, {@code false} otherwise.
     * @see VisibilityMonitor.VisibilityCallback#onVisibilityChanged()
     */
    boolean isVisible() {

        return visibilityState == VISIBLE;
    }

    /**
     * Looks up the hosting activity of the view again.
     */
    void refresh() {

        updateActivity();
    }


    void updateActivity() {

        activity = findActivity(view);
    }

    /**
     * The pre-draw listener and lifecycle callbacks are removed before being added, so repeated
     * calls keep one registration of each; the callbacks are on the Application and so hear every
     * activity.
     */
    void startTracking() {

        tracking = true;
        view.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        ReceiverRegistry.register(this, intentFilter);

        ((Application) view.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        ((Application) view.getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Clearing visibilityState makes the first check after the next startTracking notify the
     * listener whatever it finds.
     */
    void stopTracking() {

        tracking = false;

        visibilityState = UNSET;

        if (scheduled != null) {

            scheduled.cancel();
            scheduled = null;
        }

        ReceiverRegistry.unregister(this);

        view.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        ((Application) view.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Called from checkVisibility on the thread running it, after visibilityState is updated, so
     * isVisible already gives the new verdict.
     */
    interface VisibilityCallback {

        void onVisibilityChanged();
    }

}
