package com.welvanor.common.utils.AppUtils;

import com.welvanor.common.utils.IRGLog;

public class AppUtils {

    /**
     * Runs code that calls into another library; if that library is missing or of another version,
     * the failure is logged with the given message instead of crashing the app.
     */
    public static void tryRunMethod(Runnable runnable, String notFoundMessage, String upgradeMessage) {
        try {
            runnable.run();
        } catch (NoClassDefFoundError e) {
            IRGLog.e("AppUtils", notFoundMessage);
        } catch (LinkageError e) {
            IRGLog.e("AppUtils", upgradeMessage);
        }
    }
}
