/*
 * Exercises SplashAds.showSplash on three placements set as secondary config values. In the first,
 * a local waterfall fails on Toutiao and shows GDT. In the second, a tagged placement's waterfall
 * comes from the strategy server. In the third, a tagged placement's server never answers. The
 * SERVER class rule serves requests for the whole class. Each test gets a new activity whose
 * content is a FrameLayout container, and tearDown dismisses any splash left showing.
 */
package net.vallara.ads.splash;

import static com.ad.adcaffe.StandInAds.awaitWithClock;
import static com.ad.adcaffe.StandInAds.recorder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.adcaffe.StandInAds;
import com.sun.net.httpserver.HttpServer;

import net.vallara.ads.base.SplashAd;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.AppContext;
import net.vallara.ads.common.JsonUtils;
import net.vallara.ads.strategy.StrategyManager;
import net.vallara.ads.vendor.GdtAdCommon;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Splash placements of the splash config, over the Toutiao, GDT and Baidu splash ads. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {
    /**
     * A class rule, so the server starts once before the first test and stops after the last.
     */
    @ClassRule
    public static final ExternalResource SERVER = StandInAds.serving();
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        GdtAdCommon.ensureInit(RuntimeEnvironment.getApplication(), null);
        // Toutiao's splash has no app id, so it fails and the waterfall goes on to GDT's.
        ConfigManager.setSecondaryValues(JsonUtils.toMap(new JSONObject("{splashAds: {"
                + "Launch: {waterfall: [{priority: 1, loadTimeoutInMillisecond: 3000, vendorIds: ["
                + "{adType: 'ToutiaoSplash', id: ['t']}, {adType: 'GdtSplash', id: ['g']}]}]},"
                + "Remote: {tagid: 'remote_tag', waterfall: [{priority: 1, loadTimeoutInMillisecond: 3000, vendorIds: ["
                + "{adType: 'ToutiaoSplash', id: ['t']}]}]},"
                + "Waiting: {tagid: 'waiting_tag', waterfall: [{priority: 1, loadTimeoutInMillisecond: 3000, vendorIds: ["
                + "{adType: 'GdtSplash', id: ['g']}]}]}}, adAdapter: {}}")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Drains the work posted while setting up, so it does not run during the first showSplash.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        SplashAds.dismissSplash();
    }

    @Test
    public void theWaterfallGoesOnPastAFailedVendorAndReportsTheShownAdAndItsClick() {
        SplashAds.showSplash(activity, container, "Launch", "Launch", recorder(SplashListener.class, events));
        shadowOf(Looper.getMainLooper()).idle();
        // One looper drain is enough to load and show. The failed Toutiao vendor reaches the
        // listener as no onAdFailed event at all.
        assertEquals("[onAdLoaded, onAdShown]", events.toString());
        // The shown ad outlives the load timeout without a failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("[onAdLoaded, onAdShown, onAdClicked]", events.toString());
    }

    @Test
    public void aPlacementWithATagLoadsTheStrategyServersWaterfallInPlaceOfItsOwn() {
        SplashAds.showSplash(activity, container, "Remote", "Launch", recorder(SplashListener.class, events));
        // Polls until the ad shows, because the strategy server's reply arrives asynchronously.
        awaitWithClock(() -> events.contains("onAdShown"));
        // The server's waterfall puts Baidu first for this tag; the placement's own Toutiao fails.
        TextView shown = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        // The first line of the shown text names the vendor and the tag, here Baidu with
        // "remote_tag".
        assertEquals("baiducn-remote_tag", shown.getText().toString().split("\n")[0]);
        shown.performClick();
        assertEquals("[onAdLoaded, onAdShown, onAdClicked]", events.toString());
    }

    @Test
    public void aWaterfallStillWaitingForTheStrategyServerTimesOut() throws Exception {
        // Port 0 binds any free port, and the handler never answers, so the strategy request stays
        // pending.
        HttpServer silent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        silent.createContext("/", exchange -> { });
        silent.start();
        // Points the strategy requests at the silent server so the waterfall waits for it.
        StrategyManager.setBaseUrl("http://127.0.0.1:" + silent.getAddress().getPort() + "/sapi");
        List<AdsError> errors = new ArrayList<>();
        try {
            SplashAds.showSplash(activity, container, "Waiting", "Launch", new SplashListener() {
                @Override
                public void onAdLoaded(SplashAd ad) {
                }

                @Override
                public void onAdFailed(AdsError error) {
                    errors.add(error);
                }

                @Override
                public void onAdShown(SplashAd ad) {
                }

                @Override
                public void onAdClicked(SplashAd ad) {
                }
            });
            // Advancing 3 seconds reaches the placement's 3000 ms load timeout, which must end in
            // exactly one failure with code 4.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(1, errors.size());
            assertEquals(4, errors.get(0).getCode());
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            silent.stop(0);
        }
    }
}
