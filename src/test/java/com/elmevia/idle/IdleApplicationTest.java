/*
 * Checks the launch records the app keeps across starts. The first start, made by Robolectric
 * before the test, is launch 1 and the first launch since install. NextStart then runs the
 * application's attach and create again on the same base context, after the version code is raised
 * to 2. That second start must be launch 2 and a first launch since upgrade, and it must post
 * IRG_APPLICATION_CREATED once. It must also keep the installation UUID and the install time.
 */
package com.elmevia.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.telnevex.app.framework.ActiveAppLogUtils;
import com.telnevex.app.framework.IRGApplication;
import com.telnevex.app.framework.IRGNotificationConstant;
import com.telnevex.app.utils.IRGVersionControlUtils;
import com.telnevex.commons.notificationcenter.INotificationObserver;
import com.telnevex.commons.notificationcenter.IRGGlobalNotificationCenter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdleApplicationTest {

    /** The app started once more on the same data, as after a restart of its process. */
    static class NextStart extends IdleApplication {
        /**
         * Runs the lifecycle steps in the system's order, attachBaseContext before onCreate, so
         * that onCreate reads the same stored data.
         */
        void start(Context base) {
            attachBaseContext(base);
            onCreate();
        }
    }

    @Test
    public void launchInfoUuidAndInstallTimeCarryOverToTheNextStartAfterAnUpgrade() {
        IdleApplication app = (IdleApplication) RuntimeEnvironment.getApplication();
        // On the first start the current and last launch are both 1.
        assertEquals(1, IRGApplication.getCurrentLaunchInfo().launchId);
        assertEquals(1, IRGApplication.getLastLaunchInfo().launchId);
        assertEquals("1.0.0", IRGApplication.getFirstLaunchInfo().appVersionName);
        assertTrue(IRGVersionControlUtils.isFirstLaunchSinceInstallation());
        assertFalse(IRGVersionControlUtils.isFirstLaunchSinceUpgrade());
        String uuid = IRGApplication.getInstallationUUID();
        assertNotNull(uuid);
        long installTime = ActiveAppLogUtils.getInstallTime();
        assertTrue(installTime > 0);

        // Raises the installed version code to 2, so the next start sees an upgrade.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(2);
        List<String> heard = new ArrayList<>();
        INotificationObserver observer = (name, bundle) -> heard.add(name);
        // The observer is added before the restart and removed after it, so heard holds only that
        // start's notifications.
        IRGGlobalNotificationCenter.addObserver(IRGNotificationConstant.IRG_APPLICATION_CREATED, observer);
        new NextStart().start(app.getBaseContext());
        IRGGlobalNotificationCenter.notificationCenter.removeObserver(observer);

        assertEquals("[IRG_APPLICATION_CREATED]", heard.toString());
        assertEquals(2, IRGApplication.getCurrentLaunchInfo().launchId);
        // The last launch now refers to the earlier start, and the first launch stays at 1.
        assertEquals(1, IRGApplication.getLastLaunchInfo().launchId);
        assertEquals(1, IRGApplication.getFirstLaunchInfo().launchId);
        assertFalse(IRGVersionControlUtils.isFirstLaunchSinceInstallation());
        assertTrue(IRGVersionControlUtils.isFirstLaunchSinceUpgrade());
        assertEquals(uuid, IRGApplication.getInstallationUUID());
        assertEquals(installTime, ActiveAppLogUtils.getInstallTime());
    }
}
