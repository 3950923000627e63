/*
 * Follows clicks on won ads through AdClickHandler. A banner without a deep link opens its landing
 * page in WebviewActivity and tracks the click. The same ad with a deep link starts an ACTION_VIEW
 * intent on that link. A native ad offering an app is downloaded through DownloadManager and
 * installed once the system reports that download done. Two strategy wins fill TrackCache first,
 * and the handler's ads are taken from it by tag. DownloadAppManager.downloadIds, keyed by the apk
 * URL, ties the click to the completion broadcast and is empty once the install starts.
 */
package com.ad.adcaffe.download;

import static com.ad.adcaffe.StandInAds.await;
import static com.ad.adcaffe.StandInAds.win;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.StandInAds;
import com.ad.adcaffe.adview.customtabs.WebviewActivity;
import com.ad.adcaffe.network.AdTracker;
import com.ad.adcaffe.network.TrackCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aClickOpensTheLandingPageTheDeepLinkOrInstallsTheOfferedApp() throws Exception {
        StandInServer server = StandInAds.start(app);
        win(app, "EXPRESS", "expressAds", "CableStrategy");
        win(app, "NATIVE", "nativeAds", "show_native");
        AdClickHandler handler = new AdClickHandler(app, new AdTracker(app));

        // takeFirst takes the express ad for the tag out of the cache. Its inner ad holds the deep
        // link field used below.
        Ad banner = TrackCache.getInstance().takeFirst("cablestrategy_tag").getAd();
        handler.handleImageClick(banner, null);
        Intent landing = shadowOf(app).getNextStartedActivity();
        // Robolectric only records started activities, so the landing activity is built from the
        // intent to see what its web view loaded.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, landing).setup().get();
        WebView webView = page.findViewById(net.vallara.ads.adcaffe.R.id.webview);
        assertEquals(server.url("/landing/cablestrategy_tag"), shadowOf(webView).getLastLoadedUrl());
        await(() -> server.requests().contains("/track/click?tag=cablestrategy_tag"));

        // Setting a deep link on the same ad changes the handler's choice. The next click opens
        // the link, not the landing page.
        banner.ad.deeplink = "idlegame://open";
        handler.handleImageClick(banner, null);
        Intent deepLink = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
        assertEquals("idlegame://open", deepLink.getDataString());

        // The native ad offers an app: with storage allowed, its apk is downloaded and installed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        handler.handleImageClick(TrackCache.getInstance().takeThird("show_native_tag").getAd(), null);
        // The redirect to the apk was followed, and the apk's url is what is downloaded.
        String apkUrl = server.url("/download/show_native_tag.apk");
        // Waits up to 10 s for the download id to be recorded under the apk URL reached by the
        // redirect.
        await(() -> DownloadAppManager.downloadIds.containsKey(apkUrl));
        // An earlier apk has the set name, so the system saves this one under another.
        File earlier = new File(Environment.getExternalStoragePublicDirectory(DownloadConstants.dirName), DownloadConstants.fileName);
        File apk = new File(earlier.getParentFile(), "download-1.apk");
        earlier.getParentFile().mkdirs();
        Files.write(earlier.toPath(), new byte[]{'P', 'K'});
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        long id = DownloadAppManager.downloadIds.get(apkUrl);
        // Another download finishing installs nothing; then the system reports this one done.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Robolectric's DownloadManager downloads nothing. The recorded request is therefore given
        // the real destination and a successful status by hand.
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id);
        request.setDestinationUri(Uri.fromFile(apk));
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent opens the apk through the app's file provider. The URI is the
        // provider's authority followed by the file's absolute path.
        assertEquals("content://com.elmevia.idle.updateFileProvider" + apk.getAbsolutePath(), install.getDataString());
        // The finished download is removed from downloadIds.
        assertTrue(DownloadAppManager.downloadIds.isEmpty());
        server.stop();
    }
}
