/*
 * Drives NativeAPI.showRewardVideo with the manifest's launcher up and checks two things: the
 * messages sent to Unity, read from the static UnityPlayer.sentMessages list, and the IdleIncome
 * ad pool in RewardedStandbyManager. Each test runs launch() first, which reactivates the
 * placement, starts the launcher and clears the message list. close() tears the launcher down
 * after each test. showRewardVideo brings up the RewardVideoActivity the app started. awaitAd then
 * waits until that host starts the SDK's RewardedVideoActivity, which StandInAds watches or
 * closes.
 */
package com.elmevia.idle.cn.common;

import static com.ad.adcaffe.StandInAds.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ad.adcaffe.StandInAds;
import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoActivity;
import com.elmevia.idle.cn.unity.support.NativeAPI;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import net.vallara.ads.rewarded.RewardedStandbyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Unity's reward video, from NativeAPI with the manifest's launcher up, with the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * As a ClassRule, this one server is started before the first test and stopped after the last,
     * so every test in the class shares it.
     */
    @ClassRule
    public static final ExternalResource SERVER = StandInAds.serving();

    private final Application app = RuntimeEnvironment.getApplication();
    private final RewardedStandbyManager manager = RewardedStandbyManager.getInstance();
    private ActivityController<? extends Activity> launcher;

    @Before
    public void launch() throws Exception {
        // The SDK's managers outlive an app: the placement's controller is made anew for this one.
        StandInAds.activate(manager, "IdleIncome");
        launcher = StandInAds.launch(app);
        // The list is static, so clearing it here keeps earlier tests' messages out of each test's
        // exact-string assertions.
        UnityPlayer.sentMessages.clear();
    }

    @After
    public void close() {
        launcher.pause().stop().destroy();
    }

    /** Unity asks for the video; the host the app starts comes up. */
    private RewardVideoActivity showRewardVideo(String source) {
        NativeAPI.showRewardVideo(source);
        // getNextStartedActivity consumes the host's intent, so the next peek in awaitAd sees only
        // a later start, the ad screen; setup() runs create through resume.
        return Robolectric.buildActivity(RewardVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private void awaitAd() {
        // The ad is fetched from the server asynchronously, so the ad screen is started only after
        // loading ends; await polls until then.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(RewardedVideoActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoadedAdWatchedToTheRewardIsASuccessAndTheNextAdIsPreloadedFiveSecondsLater() {
        RewardVideoActivity host = showRewardVideo("home");
        awaitAd();
        StandInAds.watchRewardedVideo(app);
        assertEquals("[NativeCallback.RewardVideoSuccess(home)]", UnityPlayer.sentMessages.toString());
        assertTrue(host.isFinishing());

        // After the reward, 4900 ms of main-looper time still leaves the pool empty; 100 ms more
        // reaches the 5000 ms mark that triggers the preload, whose load then finishes
        // asynchronously, hence the await for a count of 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(0, manager.getAdCount("IdleIncome"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await(() -> manager.getAdCount("IdleIncome") == 1);
    }

    @Test
    public void aPooledAdIsShownAtOnce() {
        // With one ad pooled beforehand, showRewardVideo starts the ad screen at once: no await is
        // needed, and the pool drops from 1 to 0.
        manager.preload(1, "IdleIncome");
        await(() -> manager.getAdCount("IdleIncome") == 1);
        showRewardVideo("home");
        assertNotNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(0, manager.getAdCount("IdleIncome"));
        StandInAds.watchRewardedVideo(app);
        assertEquals("[NativeCallback.RewardVideoSuccess(home)]", UnityPlayer.sentMessages.toString());
    }

    /** A video closed before its reward earns nothing; an empty source is "unknown". */
    @Test
    public void anAdClosedBeforeTheRewardIsAFailureAndAnEmptySourceIsUnknown() {
        RewardVideoActivity host = showRewardVideo("");
        awaitAd();
        // Closing before the reward sends a failure rather than a success, and the host still
        // finishes.
        StandInAds.closeRewardedVideo(app);
        assertEquals("[NativeCallback.RewardVideoFailure(unknown)]", UnityPlayer.sentMessages.toString());
        assertTrue(host.isFinishing());
    }
}
