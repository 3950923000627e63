package com.ad.adcaffe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.base.config.ConfigStore;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.placement.PlacementConfig;
import net.vallara.ads.strategy.StrategyManager;
import net.vallara.ads.strategy.WaterfallConfigRequest;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Test support: the SDK set up as the app does it, with its servers pointed at the stand-in. */
public final class StandInAds {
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

    /** A strategy request for a placement of the bundled config; the ad it wins goes to TrackCache. */
    public static void win(Context context, String type, String key, String name) {
        AtomicBoolean done = new AtomicBoolean();
        StrategyManager manager = new StrategyManager(context, PlacementConfig.create(type, name, ConfigManager.getMap(key, name)));
        manager.setListener((loaded, error, ads) -> done.set(true));
        manager.getWaterfallInfo();
        manager.startRequest();
        await(done::get);
    }

    /** Runs the main looper's work until the condition holds, for 5 s at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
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

    /** A listener that writes the name of each callback into events. */
    public static <T> T recorder(Class<T> type, List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            events.add(method.getName());
            return null;
        }));
    }
}
