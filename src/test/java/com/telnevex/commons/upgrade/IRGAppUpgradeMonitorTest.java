/*
 * Tests the check and the APK download in IRGAppUpgradeMonitor. With the check switched off,
 * checkUpgradeInfo tells no listener and leaves the new version code at 0. downloadApk reads the
 * URL stored by keepApkUrl and saves the file under the package name in FrameworkDownload. When
 * the package manager reports that file as this package with the same signature, it starts an
 * ACTION_VIEW install intent through the app's content provider. The second test drives the
 * progress listener directly, then shows that a download from a stopped server ends with the
 * failure title.
 */
package com.telnevex.commons.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.ad.adcaffe.StandInAds;
import com.welvanor.common.preference.IRGPreferenceHelper;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IRGAppUpgradeMonitorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Target path for the downloaded APK, named after the app's package inside the external
     * FrameworkDownload folder.
     */
    private final File apk = new File(app.getExternalFilesDir("FrameworkDownload"), app.getPackageName() + ".apk");

    /** The apk URL where the upgrade check keeps it. */
    private void keepApkUrl(String url) {
        // Writes directly into the preference file that downloadApk reads the URL from, so the
        // download can run without a prior check.
        IRGPreferenceHelper.create(app, "framework_app_upgrade").putString("PREF_KEY_NAME_NEW_APK_URL", url);
    }

    @Test
    public void theSwitchedOffCheckTellsNobodyAndTheKeptApkDownloadsToTheInstaller() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            IRGAppUpgradeMonitor monitor = IRGAppUpgradeMonitor.getInstance();
            List<Boolean> heard = new ArrayList<>();
            monitor.setAppUpgradeListener(heard::add);
            monitor.checkUpgradeInfo("gp");
            // Lets any result posted to the main looper arrive before the assertion that nobody
            // heard one.
            shadowOf(Looper.getMainLooper()).idle();
            monitor.removeAppUpgradeListener(heard::add);
            assertTrue(heard.isEmpty());
            // 0 means no newer version is known.
            assertEquals(0, monitor.getUpgradeNewVersionCode());

            // The device reads the downloaded file as this app, signed alike.
            Signature signature = new Signature("0a0b");
            // Gives the installed package and the archive the same signature, so the downloaded
            // file reads as this app signed alike.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
            PackageInfo archive = new PackageInfo();
            archive.packageName = app.getPackageName();
            archive.signatures = new Signature[]{signature};
            // Robolectric answers archive queries for this exact path with the PackageInfo built
            // here.
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
            keepApkUrl(server.url("/upgrade/" + app.getPackageName() + "-2.apk"));
            // The progress and failure titles are the ones the second test sees as notification
            // titles.
            monitor.downloadApk(1, "Downloading", 2, "Download failed", 3, "unused");
            // The download runs off the main thread, so the test polls until an activity start is
            // recorded.
            StandInAds.await(() -> shadowOf(app).peekNextStartedActivity() != null);

            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The URI's authority is the app's upgrade provider, and its path is the APK's
            // absolute path.
            assertEquals("content://com.elmevia.idle.appUpgradeProvider" + apk.getAbsolutePath(), install.getDataString());
            // The authority resolves to a provider declared for this app, so the installer can
            // open the URI.
            assertNotNull(app.getPackageManager().resolveContentProvider(install.getData().getAuthority(), 0));
            // A completed download leaves no notification behind.
            assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
            try (ZipFile zip = new ZipFile(apk); InputStream in = zip.getInputStream(zip.getEntry("AndroidManifest.xml"))) {
                // The saved file is a zip whose manifest entry holds the bytes the server sent for
                // version 2.
                assertEquals("package=com.elmevia.idle versionCode=2", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void progressWithoutALengthAndAFailedDownloadShowTheirOwnTitles() throws Exception {
        // An empty URL is enough here, because only the progress listener is exercised.
        ApkDownloadTask task = new ApkDownloadTask(IRGAppUpgradeMonitor.getInstance(), "", apk, 1, "Downloading", 2, "Download failed");
        // A 10-byte chunk with a total length of 0 still posts a progress notification, shown as
        // 0%.
        new UpgradeProgressListener(task).onDataReceived(null, new byte[10], 10, 0);
        // 112440 is the notification id that both progress and failure use in this test.
        Notification progress = shadowOf(notifications).getNotification(112440);
        assertEquals("Downloading", shadowOf(progress).getContentTitle());
        assertEquals("0%", shadowOf(progress).getContentText());

        StandInServer server = StandInServer.start();
        // Stopping the server at once keeps its URL but makes any request to it fail.
        server.stop();
        keepApkUrl(server.url("/upgrade/" + app.getPackageName() + "-2.apk"));
        IRGAppUpgradeMonitor.getInstance().downloadApk(1, "Downloading", 2, "Download failed", 3, "unused");
        // Polls until the same notification id switches to the failure title.
        StandInAds.await(() -> "Download failed".contentEquals(
                shadowOf(shadowOf(notifications).getNotification(112440)).getContentTitle()));
        // No install intent is started after a failed download.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
