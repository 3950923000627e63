/*
 * Launches the manifest's launcher, UnitySupportPlayerActivity, through StandInAds.launch and
 * checks its layout and the static hooks NativeAPI.gameActivity and UnityPlayerHolder. It also
 * checks the session broadcast it causes and how NativeAPI calls behave before, during and after
 * its life. launch() keeps the controller so close() can tear it down after each test. close()
 * skips a launcher that was never built or that a test already destroyed. Wherever work is posted
 * to the main thread, the main Looper is idled explicitly before asserting.
 */
package com.elmevia.idle.cn.unity.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ad.adcaffe.StandInAds;
import com.elmevia.idle.R;
import com.telnevex.app.framework.inner.SessionMgr;
import com.unity3d.player.UnityPlayer;



import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The Unity host: the manifest's launcher and the calls Unity makes on NativeAPI. */
@RunWith(RobolectricTestRunner.class)
public class UnitySupportPlayerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends UnitySupportPlayerActivity> launcher;

    private UnitySupportPlayerActivity launch() throws Exception {
        launcher = StandInAds.launch(app);
        return launcher.get();
    }

    @After
    public void close() {
        if (launcher != null && !launcher.get().isDestroyed()) {
            launcher.pause().stop().destroy();
        }
    }

    @Test
    public void theLauncherShowsTheLoadingLayerOverUnityStartsASessionAndServesNativeApiUntilDestroyed() throws Exception {
        // Clearing the process-wide session manager singleton makes this launch start a new
        // session, so a SESSION_START broadcast is sent.
        ReflectionHelpers.setStaticField(SessionMgr.class, "instance", null);
        UnitySupportPlayerActivity activity = launch();
        // The UnityPlayer sits at index 0 of the content frame and the loading layer's parent at
        // index 1, so the layer is drawn over the player.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(content.getChildAt(1), activity.findViewById(R.id.unity_load_view_root).getParent());
        assertTrue(activity.findViewById(R.id.unity_load_view_root).isShown());
        assertSame(activity, NativeAPI.gameActivity);
        assertSame(content.getChildAt(0), UnityPlayerHolder.INSTANCE.getPlayer());
        // The session broadcast is posted rather than sent at once, so the main looper must run
        // before the broadcast list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "irg.diverse.session.SESSION_START".equals(i.getAction())));

        // Destroying the launcher clears both static references, which is what makes later
        // NativeAPI calls do nothing.
        launcher.pause().stop().destroy();
        assertNull(NativeAPI.gameActivity);
        assertNull(UnityPlayerHolder.INSTANCE.getPlayer());
    }

    @Test
    public void hideLoadingFromAnotherThreadHidesTheLayerOnTheUiThread() throws Exception {
        View layer = launch().findViewById(R.id.unity_load_view_root);
        // hideLoading called off the main thread only posts the work: after join the layer is
        // still shown, and it hides only once the main looper runs.
        Thread unity = new Thread(NativeAPI::hideLoading);
        unity.start();
        unity.join();
        assertTrue(layer.isShown());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(layer.isShown());
    }

    @Test
    public void aPageOpensInTheWebViewScreenAndItsLinksStayThere() throws Exception {
        launch();
        NativeAPI.showWebViewByUrl("https://example.org/news");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(R.id.webview_layout)).getChildAt(0);
        assertEquals("https://example.org/news", shadowOf(webView).getLastLoadedUrl());

        // The client returns true and loads the link in the same WebView, so no new activity is
        // started for it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/more"));
        assertEquals("https://example.org/more", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void callsBeforeTheLauncherIsUpOrAfterItIsDestroyedDoNothing() throws Exception {
        // Calls made before launch are dropped, not queued: after launch and destroy no activity
        // was started and the layer is still VISIBLE.
        NativeAPI.showRewardVideo("home");
        NativeAPI.hideLoading();
        View layer = launch().findViewById(R.id.unity_load_view_root);
        launcher.pause().stop().destroy();
        NativeAPI.showRewardVideo("home");
        NativeAPI.hideLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, layer.getVisibility());
    }
}
