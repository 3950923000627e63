package net.vallara.ads.common;

import android.content.Context;
import android.text.TextUtils;

import com.telnevex.app.framework.IRGApplication;

/**
 * Process helpers.
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    /**
     * The name of the running process, as IRGApplication reads it, or the package name when it
     * can't be found.
     */
    public static String getProcessName(Context context) {
        String name = IRGApplication.getProcessName();
        return TextUtils.isEmpty(name) ? context.getPackageName() : name;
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
