package net.vallara.ads.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Process helpers.
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /**
     * The name of the running process, or the package name when it can't be found.
     */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * Runs the task on this thread; a failure is logged under the tag and goes no further.
     */
    public static void runSafely(Runnable task, String tag) {
        try {
            task.run();
        } catch (Throwable t) {
            AdLog.error(tag, t.toString());
        }
    }
}
