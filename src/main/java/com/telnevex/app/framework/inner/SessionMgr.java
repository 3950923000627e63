/*
 * Tracks app usage sessions from activity start and stop callbacks. A count of started activities
 * opens a session when it leaves zero. When it returns to zero, the session ends at once after a
 * home-key or back press; otherwise a wakeup alarm is armed to end it ten seconds later unless
 * another activity starts first. Starting bumps a persisted session count, records times, starts
 * analytics and announces the start through package-scoped broadcasts and a content-URI change;
 * ending adds the session length to persisted total usage and announces the end.
 * enableSessionEvent can hold announcements back and replays one deferred start. Every public
 * mutator is synchronized on the single instance.
 */
package com.telnevex.app.framework.inner;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.welvanor.common.analytics.IRGAnalytics;
import com.telnevex.app.framework.ActiveAppLogUtils;
import com.telnevex.app.framework.IRGApplication;
import com.telnevex.app.utils.IRGVersionControlUtils;
import com.welvanor.common.preference.IRGPreferenceHelper;
import com.welvanor.common.Task.IRGTaskTimer;
import com.welvanor.common.config.IRGConfig;
import com.welvanor.common.utils.IRGLog;
import com.welvanor.common.utils.VersionInfo;

public class SessionMgr {
    public static final String TAG = "SessionMgr";

    public static final String IRG_NOTIFICATION_SESSION_START = "irg.app.session.SESSION_START";
    public static final String IRG_NOTIFICATION_SESSION_END = "irg.app.session.SESSION_END";
    public static final String IRG_EXTRA_KEY_SESSION_ID = "irg.app.session.SESSION_ID";
    private static final String KEY_LAST_VERSION_INFO = "irg.app.session.LAST_VERSION_INFO";
    private static final String ACTION_PENDING_SESSION_END = "irg.app.session.PENDING_SESSION_END";

    /**
     * Single instance, created lazily by getInstance with the application context.
     */
    private static SessionMgr instance;
    /**
     * id of the current session, counted since installation
     */
    private int currentSessionId;
    /**
     * true: session started, false: session ended
     */
    private boolean sessionStarted = false;
    /**
     * count of active activites
     */
    private int activityCounter;
    /**
     * first app session start time
     */
    private long firstSessionStartTime;
    /**
     * last app session end time
     */
    private long lastSessionEndTime;
    /**
     * total usage time of the APP
     */
    private float totalUsageSeconds;
    /**
     * unit: milli-second
     */
    private long currentSessionStartTime;
    /**
     * Set after the first version-info write, so the last-version record is written once per
     * instance, at the end of its first session.
     */
    private boolean versionInfoSaved;
    private HomeKeyTracker homeKeyTracker;
    private Context context;
    /**
     * use timer to hander pending session end
     */
    private IRGTaskTimer taskTimer;
    /**
     * Starts true; while false, session-start notices are deferred and session-end notices are
     * dropped.
     */
    private Boolean sessionEventEnabled = true;
    /**
     * Non-null marks that a session started while events were disabled; only its nullness matters.
     */
    private Object pendingSessionStartNotification = null;
    /**
     * use alarm to hander pending session end on timeout condition
     */
    private AlarmManager alarmManager;
    /**
     * The same PendingIntent object is used both to set and to cancel the alarm, so each cancel
     * targets the alarm armed in onActivityStop.
     */
    private PendingIntent pendingSessionEndIntent;

    /**
     * Loads first-start time, last-end time and total usage from inter-process preferences, using
     * 0 when a value is absent.
     */
    private SessionMgr(Context context) {
        this.context = context;

        firstSessionStartTime = IRGPreferenceHelper.getDefault(context)
                .getLongInterProcess("irg.app.session.first_session_start_time", 0L);
        lastSessionEndTime = IRGPreferenceHelper.getDefault(context)
                .getLongInterProcess("irg.app.session.last_session_end_time", 0L);
        totalUsageSeconds = IRGPreferenceHelper.getDefault(context)
                .getFloatInterProcess("irg.app.session.total_usage_seconds", 0);

        homeKeyTracker = new HomeKeyTracker(context);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        taskTimer = new IRGTaskTimer();
        Intent sessionEndIntent = new Intent(ACTION_PENDING_SESSION_END);
        // Limits delivery of the delayed end broadcast to this app's own receivers.
        sessionEndIntent.setPackage(context.getPackageName());
        pendingSessionEndIntent = PendingIntent.getBroadcast(context, 0, sessionEndIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Runs only from onActivityStart when the activity count is zero; the sessionStarted guard
     * turns a second start into a logged no-op.
     */
    private void startSession2() {
        if (sessionStarted) {
            IRGLog.w(TAG, "startSession(), duplicated session START!, thread id = " + Thread.currentThread().getId());
            return;
        }

        sessionStarted = true;

        IRGLog.d(TAG, "startSession(), start, thread id = " + Thread.currentThread().getId());

        // Must run before the notices below, because they carry the currentSessionId it assigns.
        loadSessionInfo2();
        IRGAnalytics.start();
        ActiveAppLogUtils.logActiveAppFlyerEvent();

        synchronized (this) {
            if (sessionEventEnabled) {
                IRGLog.d(TAG, "startSession(), notify session start, action: " + IRG_NOTIFICATION_SESSION_START);
                Intent intent = new Intent(IRG_NOTIFICATION_SESSION_START);
                intent.setPackage(context.getPackageName());
                intent.putExtra(IRG_EXTRA_KEY_SESSION_ID, currentSessionId);
                sendSessionBroadcast(intent);

                IRGConfig.optBoolean(false, "libCommons", "DiverseSession", "AppManageDiverseSession");
                Intent intent1 = new Intent("irg.diverse.session.SESSION_START");
                intent1.setPackage(context.getPackageName());
                sendSessionBroadcast(intent1);

                // Observers get a child of the start URI with the id appended, e.g.
                // .../framework_session/start/5 for session 5.
                context.getContentResolver().notifyChange(SessionUtils.createSessionStartContentUri(context).buildUpon().appendEncodedPath(String.valueOf(currentSessionId)).build(), null);

                pendingSessionStartNotification = null;
            } else {
                // Events are disabled: remember that a start happened so enableSessionEvent(true)
                // can broadcast it later; the content-URI change is not replayed.
                pendingSessionStartNotification = new Object();
            }
        }

        IRGLog.d(TAG, "startSession(), stop, thread id = " + Thread.currentThread().getId());
    }

    //common code for broadcast
    private void sendSessionBroadcast(Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the persisted count, adds one and writes it back, so with no stored value the first
     * session gets id 1 and the stored count always equals the latest session id.
     */
    private void loadSessionInfo2() {
        currentSessionStartTime = System.currentTimeMillis();

        currentSessionId = IRGPreferenceHelper.getDefault(context).getIntInterProcess("irg.app.session.total_session_count", 0);
        ++currentSessionId;
        IRGPreferenceHelper.getDefault(context).putIntInterProcess("irg.app.session.total_session_count", currentSessionId);

        IRGLog.d(TAG, "loadSessionInfo(), session id = " + currentSessionId);

        // the first session start time since install
        if (firstSessionStartTime <= 0) {
            firstSessionStartTime = currentSessionStartTime;
            IRGPreferenceHelper.getDefault(context).putLongInterProcess("irg.app.session.first_session_start_time", firstSessionStartTime);
        }
    }

    private void saveSessionInfo2() {
        long sessionEndTime = System.currentTimeMillis();

        // The division is done on longs, so seconds are truncated before widening to float: 2999
        // ms becomes 2.0.
        float sessionDuration = (sessionEndTime - currentSessionStartTime) / 1000;

        totalUsageSeconds += sessionDuration;
        IRGPreferenceHelper.getDefault(context)
                .putFloatInterProcess("irg.app.session.total_usage_seconds", totalUsageSeconds);

        lastSessionEndTime = sessionEndTime;
        IRGPreferenceHelper.getDefault(context)
                .putLongInterProcess("irg.app.session.last_session_end_time", sessionEndTime);

        IRGLog.d(TAG, "saveSessionInfo(), totalUsageMillis: " + totalUsageSeconds + ", sessionDuration:" + sessionDuration);

        // save session version info
        if (!versionInfoSaved) {
            VersionInfo versionInfo = new VersionInfo();
            versionInfo.appVersionCode = IRGVersionControlUtils.getAppVersionCode();
            versionInfo.appVersionName = IRGVersionControlUtils.getAppVersionName();
            versionInfo.osVersion = IRGVersionControlUtils.getOSVersionCode();
            IRGPreferenceHelper.getDefault(context)
                    .putStringInterProcess(KEY_LAST_VERSION_INFO, versionInfo.toString());
            versionInfoSaved = true;
        }
    }

    /**
     * Static synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized SessionMgr getInstance() {
        if (null == instance) {
            instance = new SessionMgr(IRGApplication.getContext());
        }
        return instance;
    }

    /**
     * A deferred start is replayed only on a false-to-true change while one is pending; because
     * endSession clears the marker, the replay always belongs to a session that has not ended.
     */
    public void enableSessionEvent(boolean enable) {
        synchronized (this) {
            if (!sessionEventEnabled && enable && null != pendingSessionStartNotification) {
                IRGLog.d(TAG, "notify session start, action: " + IRG_NOTIFICATION_SESSION_START);
                Intent intent = new Intent(IRG_NOTIFICATION_SESSION_START);
                intent.setPackage(context.getPackageName());
                intent.putExtra(IRG_EXTRA_KEY_SESSION_ID, currentSessionId);
                sendSessionBroadcast(intent);

                IRGConfig.optBoolean(false, "libCommons", "DiverseSession", "AppManageDiverseSession");
                Intent intent1 = new Intent("irg.diverse.session.SESSION_START");
                intent1.setPackage(context.getPackageName());
                sendSessionBroadcast(intent1);

                pendingSessionStartNotification = null;
            }

            // The new setting is stored after any replay, whether or not a replay happened.
            sessionEventEnabled = enable;
        }
    }

    /**
     * Ignored unless a session is marked started. It saves duration and usage, stops analytics,
     * clears the flag and sends end notices when events are enabled. It also cancels the alarm and
     * timer so a delayed end cannot later fire against a new session.
     */
    public synchronized void endSession() {
        if (!sessionStarted) {
            IRGLog.w(TAG, "endSession(), duplicated session END!");
            return;
        }

        IRGLog.d(TAG, "endSession(), start, thread id = " + Thread.currentThread().getId());

        saveSessionInfo2();
        IRGAnalytics.stop();

        sessionStarted = false;

        // Java monitors are re-entrant; this method already holds this lock, so the inner block
        // does not wait.
        synchronized (this) {
            if (sessionEventEnabled) {
                //notify session end event
                IRGLog.d(TAG, "endSession(), notify session end, event: " + IRG_NOTIFICATION_SESSION_END);
                Intent intent = new Intent(IRG_NOTIFICATION_SESSION_END);
                intent.setPackage(context.getPackageName());
                intent.putExtra(IRG_EXTRA_KEY_SESSION_ID, currentSessionId);
                sendSessionBroadcast(intent);

                IRGConfig.optBoolean(false, "libCommons", "DiverseSession", "AppManageDiverseSession");
                Intent intent1 = new Intent("irg.diverse.session.SESSION_END");
                intent1.setPackage(context.getPackageName());
                sendSessionBroadcast(intent1);

                context.getContentResolver().notifyChange(SessionUtils.createSessionEndContentUri(context).buildUpon().appendEncodedPath(String.valueOf(currentSessionId)).build(), null);
            }

            // Cleared even when events are disabled, so a later re-enable does not announce a
            // start for a session that has already finished.
            pendingSessionStartNotification = null;
        }

        alarmManager.cancel(pendingSessionEndIntent);
        taskTimer.cancel();

        IRGLog.d(TAG, "endSession(), stop, thread id = " + Thread.currentThread().getId());
    }

    /**
     * Resets the activity count and ends the running session, if one is marked started.
     */
    public synchronized void forceEndSession() {
        IRGLog.d(TAG, "forceEndSession()");

        // Resetting the count lets the next onActivityStart open a new session even if some stop
        // callbacks never arrived.
        activityCounter = 0;
        if (!sessionStarted) {
            return;
        }
        endSession();
    }

    public int getCurrentSessionId() {
        return currentSessionId;
    }

    public long getCurrentSessionStartTime() {
        return currentSessionStartTime;
    }

    public long getFirstSessionStartTime() {
        return firstSessionStartTime;
    }

    public long getLastSessionEndTime() {
        return lastSessionEndTime;
    }

    public float getTotalUsageSeconds() {
        return totalUsageSeconds;
    }

    /**
     * Ids start at 1 after install, so id 1 marks the first session; outside a session the answer
     * is false.
     */
    public boolean isFirstSessionSinceInstallation() {
        if (!isSessionStarted()) {
            return false;
        }

        return (1 == currentSessionId);
    }

    public boolean isFirstSessionSinceOSUpgrade() {
        if (!isSessionStarted()) {
            return false;
        }

        String lastVersionInfoString = IRGPreferenceHelper.getDefault(context)
                .getStringInterProcess(KEY_LAST_VERSION_INFO, null);
        VersionInfo versionInfo = VersionInfo.parseFromString(lastVersionInfoString);
        // With no parsed earlier record there is nothing to compare against, so the answer is
        // false.
        if (null == versionInfo) {
            return false;
        }

        String osVer = IRGVersionControlUtils.getOSVersionCode();
        // A string comparison, so any change in OS version code, up or down, counts as an upgrade.
        return !osVer.equals(versionInfo.osVersion);
    }

    public boolean isFirstSessionSinceUpgrade() {
        if (!isSessionStarted()) {
            return false;
        }

        String lastVersionInfoString = IRGPreferenceHelper.getDefault(context)
                .getStringInterProcess(KEY_LAST_VERSION_INFO, null);
        VersionInfo versionInfo = VersionInfo.parseFromString(lastVersionInfoString);
        if (null == versionInfo) {
            return false;
        }

        int currentVer = IRGVersionControlUtils.getAppVersionCode();
        // Only a higher app version code counts; a downgrade or the same version gives false.
        return (currentVer > versionInfo.appVersionCode);
    }

    public boolean isSessionStarted() {
        return sessionStarted;
    }

    /**
     * Cancels any pending delayed end first, so returning within the timeout continues the same
     * session. Only the activity that raises the count from zero starts home-key tracking and a
     * session.
     */
    public synchronized void onActivityStart(Activity activity) {
        IRGLog.d(TAG, "onActivityStart(), start, activity = " + activity + ", thread id = " + Thread.currentThread().getId());

        try {
            taskTimer.cancel();
            // A fresh timer replaces the cancelled one for later use.
            taskTimer = new IRGTaskTimer();
            alarmManager.cancel(pendingSessionEndIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (0 == activityCounter) {
            homeKeyTracker.startTracker();

            IRGLog.d(TAG, "onActivityStart(), application goes to front, "
                    + "current time: " + SystemClock.elapsedRealtime() + ", thread id = " + Thread.currentThread().getId());

            startSession2();
        }

        ++activityCounter;

        IRGLog.d(TAG, "onActivityStart(), end(), activityCounter = " + activityCounter + ", thread id = " + Thread.currentThread().getId());
    }

    public synchronized void onActivityStop(Activity activity, boolean isBackPressed) {
        IRGLog.d(TAG, "onActivityStop(), start, activity counter = " + activityCounter + ", thread id = " + Thread.currentThread().getId());

        --activityCounter;

        // Clamped so that an unmatched stop cannot push the count below zero and stop the next
        // start from opening a session.
        if (activityCounter < 0) {
            activityCounter = 0;
            IRGLog.e(TAG, "ERROR: activity count < 0 !!!");
        }

        if (0 == activityCounter) {
            // Stopping does not clear the flag, which only startTracker resets, so the read below
            // still reflects this foreground period.
            homeKeyTracker.stopTracker();

            // With neither a home-key nor a back press, for example when another app comes to the
            // front, the end is delayed instead of done at once.
            if (!homeKeyTracker.isHomeKeyPressed() && !isBackPressed) {
                IRGConfig.optInteger(10, "System", "SessionEndConfig", "Timeout");
                IRGConfig.optInteger(1, "System", "SessionEndConfig", "TriggerType");
                try {
                    // Wakeup alarm on the elapsed-realtime clock 10000 ms ahead, so it fires even
                    // if the device sleeps; a stop at elapsed 50000 fires at 60000 unless
                    // onActivityStart or endSession cancels it first.
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 10000, pendingSessionEndIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    IRGLog.d("SessionMgr", "alarm exception");
                }
            } else {
                // A home-key or back press ends the session immediately.
                endSession();
            }
        }

        IRGLog.d(TAG, "onActivityStop(), end, activityCounter = " + activityCounter + ", isHomeKeyPressed = " + homeKeyTracker.isHomeKeyPressed() + ", isBackPressed = " + isBackPressed + ", thread id = " + Thread.currentThread().getId());
    }
}
