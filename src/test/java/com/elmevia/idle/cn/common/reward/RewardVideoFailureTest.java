/*
 * Covers the reward video's failure paths. At class setup, the server is told to return no fill
 * for idleincome_tag. The first test also takes the network away, so the whole ad chain fails. The
 * other two tests drive RewardVideoLoader and RewardAdLoadListener directly, with a listener from
 * recorder that appends each callback's name to events. events is an instance field, so each test
 * sees only its own calls.
 */
package com.elmevia.idle.cn.common.reward;

import static com.ad.adcaffe.StandInAds.recorder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.ad.adcaffe.StandInAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import net.vallara.ads.base.RewardedAd;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The reward video when no ad can be had: the stand-in server has none for the placement, and the
 * device is offline for the outside vendors after it.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoFailureTest {
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void serve() throws Exception {
        server = StandInAds.serve();
        // Set once before any test, so every request for this tag in the class gets no ad.
        server.noFill("idleincome_tag");
    }

    @AfterClass
    public static void stop() {
        StandInAds.stop(server);
    }

    @Test
    public void noFillIsAFailureAndTheHostFinishes() throws Exception {
        // With no active network, the outside vendors tried after the server fail as well, so the
        // chain ends in a failure for source home.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("[NativeCallback.RewardVideoFailure(home)]", StandInAds.showRewardVideoToUnity(app, "home"));
    }

    @Test
    public void aLoadEndingWithNoAdIsANoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoLoader loader = new RewardVideoLoader(activity, "home", recorder(RewardedAd.RewardedAdListener.class, events));
        RewardAdLoadListener load = new RewardAdLoadListener(loader);
        // An empty loaded list followed by a failed load leaves exactly one recorded call,
        // onAdDisplayFailed.
        load.onRewardedAdsLoaded(null, Collections.emptyList());
        load.onLoadFailed(null, null);
        assertEquals("[onAdDisplayFailed]", events.toString());
    }

    @Test
    public void aCloseHeardOnAThreadWithoutALooperIsPassedOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoLoader loader = new RewardVideoLoader(activity, "home", recorder(RewardedAd.RewardedAdListener.class, events));
        // The close callback runs on an executor thread that has no Looper, and get() blocks until
        // it ends; the recorded onAdClosed shows the call still reached the listener.
        Executors.newSingleThreadExecutor().submit(loader.adCallback::onAdClosed).get();
        assertEquals("[onAdClosed]", events.toString());
    }
}
