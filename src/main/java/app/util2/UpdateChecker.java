/*
 * Reports whether the app has been updated since it was first installed, by comparing the
 * package's first install and last update times. Only a positive answer is cached, in a static
 * field for the life of the process. Otherwise the package lookup runs again on each call, and a
 * lookup failure is printed and counts as not updated.
 */
package app.util2;

import android.content.pm.PackageInfo;

import com.telnevex.app.framework.IRGApplication;

public class UpdateChecker {

    private static final int STATE_UNKNOWN = 0;
    private static final int STATE_UPDATED = 1;
    private static final int STATE_FRESH = 2;
    private static int cachedState = STATE_UNKNOWN;

    public static boolean isUpdatedApp() {
        if (cachedState == STATE_UNKNOWN) {
            try {
                PackageInfo info = IRGApplication.getContext().getPackageManager().getPackageInfo(IRGApplication.getContext().getPackageName(), 0);
                long firstInstallTime = info.firstInstallTime;
                long lastUpdateTime = info.lastUpdateTime;
                if (lastUpdateTime > firstInstallTime) {
                    cachedState = STATE_UPDATED;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedState == STATE_UPDATED;
    }
}
