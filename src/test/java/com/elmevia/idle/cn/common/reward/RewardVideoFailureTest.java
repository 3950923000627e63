package com.elmevia.idle.cn.common.reward;

import static com.ad.adcaffe.StandInAds.await;
import static com.ad.adcaffe.StandInAds.recorder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.ad.adcaffe.StandInAds;
import com.elmevia.idle.cn.common.RewardVideoActivity;
import com.elmevia.idle.cn.unity.support.NativeAPI;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.rewarded.RewardedStandbyManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The reward video when no ad can be had, with a stand-in server that has none for the placement. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoFailureTest {
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void serve() throws Exception {
        server = StandInAds.serve();
        server.noFill("idleincome_tag");
    }

    @AfterClass
    public static void stop() {
        StandInAds.stop(server);
    }

    @Test
    public void noFillIsAFailureAndTheHostFinishes() throws Exception {
        StandInAds.activate(RewardedStandbyManager.getInstance(), "IdleIncome");
        ActivityController<? extends Activity> launcher = StandInAds.launch(app);
        UnityPlayer.sentMessages.clear();

        NativeAPI.showRewardVideo("home");
        Activity host = Robolectric.buildActivity(RewardVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(host::isFinishing);
        assertEquals("[NativeCallback.RewardVideoFailure(home)]", UnityPlayer.sentMessages.toString());
        launcher.pause().stop().destroy();
    }

    @Test
    public void aLoadEndingWithNoAdIsANoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoLoader loader = new RewardVideoLoader(activity, "home", recorder(RewardedAd.RewardedAdListener.class, events));
        RewardAdLoadListener load = new RewardAdLoadListener(loader);
        load.onRewardedAdsLoaded(null, Collections.emptyList());
        load.onLoadFailed(null, null);
        assertEquals("[onAdDisplayFailed]", events.toString());
    }

    @Test
    public void aCloseHeardOnAThreadWithoutALooperIsPassedOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoLoader loader = new RewardVideoLoader(activity, "home", recorder(RewardedAd.RewardedAdListener.class, events));
        Executors.newSingleThreadExecutor().submit(loader.adCallback::onAdClosed).get();
        assertEquals("[onAdClosed]", events.toString());
    }
}
