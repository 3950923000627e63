package com.ad.adcaffe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoActivity;
import com.elmevia.idle.cn.common.RewardVideoActivity;
import com.elmevia.idle.cn.unity.support.NativeAPI;
import com.elmevia.idle.cn.unity.support.UnitySupportPlayerActivity;
import com.unity3d.player.UnityPlayer;

import app.express.ExpressAdContainer;
import app.express2.ExpressAdView;

import net.vallara.AcbAds;
import net.vallara.ads.base.Ad;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.base.config.ConfigStore;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.common.ReceiverRegistry;
import net.vallara.ads.common.ThreadManager;
import net.vallara.ads.placement.AdPlacementController;
import net.vallara.ads.placement.PlacementConfig;
import net.vallara.ads.placement.PlacementService;
import net.vallara.ads.rewarded.RewardedStandbyManager;
import net.vallara.ads.strategy.StrategyManager;
import net.vallara.ads.strategy.WaterfallConfigRequest;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Test support: the SDK set up as the app does it, with its servers pointed at the stand-in. */
public final class StandInAds {
    /** The controllers made by a test; finish lets go of them. */
    private static final List<AdPlacementController> controllers = new ArrayList<>();

    private StandInAds() {
    }

    public static StandInServer start(Context context) throws Exception {
        AppContext.setContext(context);
        ConfigStore store = new ConfigStore();
        ConfigManager.setProvider(store);
        store.loadAsync("acb_ads_config.json");
        shadowOf(Looper.getMainLooper()).idle();
        StandInServer server = StandInServer.start();
        StrategyManager.setBaseUrl(server.url("/sapi"));
        WaterfallConfigRequest.setBaseUrl(server.url("/waterfall"));
        return server;
    }

    /**
     * Starts the server and points the SDK's setting at it for the apps started after this: a
     * test's @BeforeClass, as the manifest's Application starts the SDK before each test.
     */
    public static StandInServer serve() throws IOException {
        StandInServer server = StandInServer.start();
        System.setProperty(AcbAds.SERVER_PROPERTY, server.url(""));
        return server;
    }

    public static void stop(StandInServer server) {
        System.clearProperty(AcbAds.SERVER_PROPERTY);
        server.stop();
    }

    /** The manifest's launcher, the Unity host, brought up as the system starts the app. */
    public static ActivityController<? extends UnitySupportPlayerActivity> launch(Application app) throws ClassNotFoundException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> type = Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(type.asSubclass(UnitySupportPlayerActivity.class), launch).setup();
    }

    /**
     * The user on the network's rewarded video that the app has just started: watched to the
     * reward, then closed.
     */
    public static void watchRewardedVideo(Application app) {
        ActivityController<RewardedVideoActivity> video = Robolectric.buildActivity(RewardedVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        RewardedVideoActivity.currentView.onReward();
        shadowOf(Looper.getMainLooper()).idle();
        close(video);
    }

    /**
     * The user's close on the video, then the system's part for the activity it finishes: paused,
     * stopped and destroyed.
     */
    private static void close(ActivityController<RewardedVideoActivity> video) {
        RewardedVideoActivity.currentView.getCloseButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        video.pause().stop().destroy();
    }

    /**
     * A strategy request for a placement of the bundled config; the ad it wins goes to TrackCache.
     * It runs under a name of its own, so the strategy it gets is not kept for the placement.
     */
    public static void win(Context context, String type, String key, String name) {
        AtomicBoolean done = new AtomicBoolean();
        StrategyManager manager = new StrategyManager(context,
                PlacementConfig.create(type, "Won" + name, ConfigManager.getMap(key, name)));
        manager.setListener((loaded, error, ads) -> done.set(true));
        manager.getWaterfallInfo();
        manager.startRequest();
        await(done::get);
    }

    /**
     * The controller of a placement of the config, preloading on demand (see preload) rather than
     * whenever the screen is on. It runs under a name of its own, as the SDK keeps the strategies
     * it fetches by placement name for the process.
     */
    public static AdPlacementController controller(Context context, String type, String key, String name) {
        Map<String, Object> config = new HashMap<>(ConfigManager.getMap(key, name));
        config.put("preload", Collections.singletonMap("strategy", "initiative"));
        return made(new AdPlacementController(context, PlacementConfig.create(type, "Preloaded" + name, config), null));
    }

    public static AdPlacementController made(AdPlacementController controller) {
        controllers.add(controller);
        return controller;
    }

    /** Stops the server, and the controllers made stop listening to the app's broadcasts. */
    public static void finish(StandInServer server) {
        for (AdPlacementController controller : controllers) {
            ReceiverRegistry.unregister(controller);
        }
        controllers.clear();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Deactivates placements of a manager and runs the SDK's threads until their controllers have
     * stopped and let go of the app's broadcasts, as the managers outlive a test.
     */
    public static void deactivate(PlacementService service, String... names) {
        service.deactivatePlacements(names);
        settle();
    }

    /**
     * Activates placements of a manager with new controllers, and runs the SDK's threads until
     * they are active, as activation runs on the SDK's worker thread after what is queued there.
     * A placement left active by an earlier test (the app's start activates the app's placements
     * once a process) is deactivated first: the test harness drops the work queued on the SDK's
     * threads when a test ends, which can leave its controller waiting for a reply forever.
     */
    public static void activate(PlacementService service, String... names) {
        deactivate(service, names);
        service.activatePlacements(names);
        settle();
    }

    /** Runs what the SDK's threads have queued, until nothing is left. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(ThreadManager.getInstance().getWorkerHandler().getLooper()).idle();
            shadowOf(ThreadManager.getInstance().getControllerHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Preloads count ads into the controller's pool through its waterfall and takes them out. */
    public static List<Ad> preload(Context context, AdPlacementController controller, int count) {
        controller.onMemoryLevelChanged(context, count);
        await(() -> controller.getAdPoolSize() >= count);
        return controller.fetchAd(count, null, "test");
    }

    /** Runs the main looper's work until the condition holds, for 10 s at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A listener that writes the name of each callback into events; it names itself in logs. */
    public static <T> T recorder(Class<T> type, List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("toString")) {
                return "recorder of " + type.getSimpleName();
            }
            events.add(method.getName());
            return null;
        }));
    }

    /**
     * The user on the network's rewarded video that the app has just started: closed before the
     * reward.
     */
    public static void closeRewardedVideo(Application app) {
        close(Robolectric.buildActivity(RewardedVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup());
    }

    /** serve before a test class and stop after it, as a @ClassRule. */
    public static org.junit.rules.ExternalResource serving() {
        return new org.junit.rules.ExternalResource() {
            private StandInServer server;

            @Override
            protected void before() throws IOException {
                server = serve();
            }

            @Override
            protected void after() {
                stop(server);
            }
        };
    }

    /**
     * Unity's reward video on the manifest's launcher: the reward placement starts anew, Unity asks
     * for the video, and the reward host that the app starts comes up and runs until it finishes.
     * Gives what Unity received.
     */
    public static String showRewardVideoToUnity(Application app, String source) throws ClassNotFoundException {
        activate(RewardedStandbyManager.getInstance(), "IdleIncome");
        ActivityController<? extends UnitySupportPlayerActivity> launcher = launch(app);
        UnityPlayer.sentMessages.clear();
        NativeAPI.showRewardVideo(source);
        Activity host = Robolectric.buildActivity(RewardVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        await(host::isFinishing);
        launcher.pause().stop().destroy();
        return UnityPlayer.sentMessages.toString();
    }

    /** The game's banner on the activity's screen, its listener writing into events, once shown. */
    public static ExpressAdView showBanner(Activity activity, ExpressAdContainer banner, List<String> events) {
        FrameLayout group = new FrameLayout(activity);
        activity.setContentView(group);
        banner.addToContainer(group, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ExpressAdView view = (ExpressAdView) group.getChildAt(0);
        view.setExpressAdViewListener(recorder(ExpressAdView.ExpressAdViewListener.class, events));
        awaitWithClock(() -> events.contains("onShown"));
        return view;
    }

    /** await, the main looper's clock moving 50 ms a turn, for the SDK's delayed work. */
    public static void awaitWithClock(BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
