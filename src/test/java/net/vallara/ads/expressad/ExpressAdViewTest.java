package net.vallara.ads.expressad;

import static com.ad.adcaffe.StandInAds.awaitWithClock;
import static com.ad.adcaffe.StandInAds.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.ad.adcaffe.StandInAds;

import net.vallara.ads.adadapter.AdcaffepandaBannerAdapter.AdcaffepandaBannerAdapter;
import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.JsonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** The express placement of the bundled config, refreshing every second, preloading and preempting. */
@RunWith(RobolectricTestRunner.class)
public class ExpressAdViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private StandInServer server;
    private ExpressAdView view;

    @Before
    public void setUp() throws Exception {
        server = StandInAds.start(app);
        AdcaffepandaBannerAdapter.initializeSDK(app, null);
        @SuppressWarnings("unchecked")
        Map<String, Object> placement = (Map<String, Object>) ConfigManager.getMap("expressAds", "CableStrategy");
        placement.putAll(JsonUtils.toMap(new JSONObject("{autoRefresh: {enable: true, interval: 1},"
                + " showPreemption: {enable: true}, preload: {strategy: 'initiative'}}")));
        StandInAds.activate(ExpressAdManager.getInstance(), "CableStrategy");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        view = new ExpressAdView(activity, "CableStrategy", "test");
        activity.setContentView(view);
    }

    @After
    public void tearDown() {
        view.destroy();
        StandInAds.deactivate(ExpressAdManager.getInstance(), "CableStrategy");
        StandInAds.finish(server);
    }

    @Test
    public void showsAnAdReportingItsCpmOnceThenSwitchesItOnTheTimerAndDestroysCleanly() {
        view.setExpressAdViewListener(recorder(ExpressAdView.ExpressAdViewListener.class, events));
        view.setAutoSwitchAd(ExpressAdView.REFRESH_AUTO);
        List<String> fills = new ArrayList<>();
        view.addFillListener(recorder(ExpressAdView.FillListener.class, fills));
        List<Float> cpms = new ArrayList<>();
        view.addEcpmListener((v, cpm) -> cpms.add(cpm));
        awaitWithClock(() -> events.size() == 2);
        ExpressAd first = view.shownAd.ad;
        assertEquals(first.getCpmInfo(), cpms.get(0), 0);
        assertEquals(first.getCpmInfo(), view.getAdDisplayedCpmInfo(), 0);
        // A second later the timer loads the next ad, which slides in over the first; the first
        // leaves the view when the slide ends.
        awaitWithClock(() -> events.size() == 4);
        assertNotSame(first, view.shownAd.ad);
        assertEquals(1, view.getChildCount());
        assertEquals("[onAdShow, onAdHide, onAdShow, onAdHide]", events.toString());
        assertEquals("[onFilledWithCpm]", fills.toString());
        assertEquals(1, cpms.size());

        view.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, view.getChildCount());
        assertEquals(4, events.size());
    }

    @Test
    public void aPooledAdWithAHigherCpmPreemptsTheShownOne() {
        List<ExpressAd> shown = new ArrayList<>();
        List<Integer> pooled = new ArrayList<>();
        view.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdShow(ExpressAdView expressAdView) {
                shown.add(view.shownAd.ad);
                // The pool's next ad is priced as this one; marked down, this one is outbid.
                if (shown.size() == 1) {
                    view.shownAd.ad.setRealtimeBiddingPrice(0.5f);
                }
                // Counted as an ad shows, as the view asks the pool for the next one when its
                // transition ends.
                pooled.add(ExpressAdManager.getInstance().getAdCount("CableStrategy"));
            }

            @Override
            public void onAdHide(ExpressAdView expressAdView) {
            }

            @Override
            public void onAdClicked(ExpressAdView expressAdView) {
            }
        });
        // Visibility alone starts the first ad; the view then has the placement preload the next,
        // and the pool tells the view it has one.
        view.setAutoSwitchAd(ExpressAdView.REFRESH_VISIBILITY);
        awaitWithClock(() -> shown.size() == 2);
        assertTrue(view.getAdDisplayedCpmInfo() > 0.5f);
        // The preempting ad came out of the pool.
        assertEquals(Integer.valueOf(0), pooled.get(1));
    }
}
