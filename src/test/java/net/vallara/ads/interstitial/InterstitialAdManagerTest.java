/*
 * Loads two interstitials from a "Mixed" placement added to the interstitialAds config: a
 * GdtNative vendor and a GdtBanner vendor in one parallel group. It checks that they come back as
 * one native and one express interstitial. The native one is then shown: the test builds
 * InterstitialAdActivity from the intent the ad started. The title reads "n", the id given to the
 * native vendor. Clicking the title and then the close button reports displayed, clicked and
 * closed, in that order.
 */
package net.vallara.ads.interstitial;

import static com.ad.adcaffe.StandInAds.await;
import static com.ad.adcaffe.StandInAds.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.ad.adcaffe.StandInAds;

import net.vallara.ads.adcaffe.R;
import net.vallara.ads.adadapter.GdtNativeAdapter.GdtNativeAdapter;
import net.vallara.ads.base.Interstitial;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.JsonUtils;
import net.vallara.ads.interstitialad.ExpressInterstitial.ExpressInterstitialAd;
import net.vallara.ads.interstitialad.InterstitialAdActivity;
import net.vallara.ads.interstitialad.NativeInterstitial;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final InterstitialAdManager manager = InterstitialAdManager.getInstance();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInAds.start(app);
        GdtNativeAdapter.initializeSDK(app, null);
        @SuppressWarnings("unchecked")
        Map<String, Object> placements = (Map<String, Object>) ConfigManager.getMap("interstitialAds");
        // With parallelCount 2, both vendors are asked within the same group, priced by cpmInfo at
        // 2 and 1.
        placements.put("Mixed", JsonUtils.toMap(new JSONObject("{waterfall: [{priority: 1, parallelCount: 2, vendorIds: ["
                + "{adType: 'GdtNative', id: ['n'], cpmInfo: 2}, {adType: 'GdtBanner', id: ['b'], cpmInfo: 1}]}]}")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        StandInAds.deactivate(manager, "Mixed");
        StandInAds.finish(server);
    }

    @Test
    public void nativeAndExpressAdsComeAsInterstitialsAndANativeOneShowsInTheDefaultScreens() {
        // The placement has no screens of its own, so the default ones are used: the effect_4
        // screens that the app's AdInitListener registers when the Application starts the SDK.
        StandInAds.activate(manager, "Mixed");
        List<Interstitial> ads = new ArrayList<>();
        manager.createLoader("Mixed").load(2, new InterstitialAd.LoadListener() {
            @Override
            public void onAdsLoaded(InterstitialAd loader, List<Interstitial> loaded) {
                ads.addAll(loaded);
            }

            @Override
            public void onAdLoaded(InterstitialAd loader, AdsError error) {
            }
        });
        // The wait needs two ads in total, whether they arrive in one onAdsLoaded call or over
        // several.
        await(() -> ads.size() == 2);
        // The two ads can come back in either order, so the native one is taken as whichever is
        // not the express one.
        NativeInterstitial.NativeInterstitialAd nativeAd = (NativeInterstitial.NativeInterstitialAd)
                (ads.get(0) instanceof ExpressInterstitialAd ? ads.get(1) : ads.get(0));
        // Confirms the pair holds one ad of each kind, not just that the cast above succeeded.
        assertTrue(ads.contains(nativeAd) && (ads.get(0) instanceof ExpressInterstitialAd || ads.get(1) instanceof ExpressInterstitialAd));

        List<String> events = new ArrayList<>();
        nativeAd.setInterstitialAdListener(recorder(Interstitial.InterstitialAdListener.class, events));
        nativeAd.show(Robolectric.buildActivity(Activity.class).setup().get());
        // show starts the activity through the app, so Robolectric records the intent. Building
        // InterstitialAdActivity from that intent is what creates the screen in the test.
        ActivityController<InterstitialAdActivity> shown = Robolectric.buildActivity(InterstitialAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Runs any work posted to the main looper during setup before the screen's views are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = shown.get().findViewById(R.id.title);
        assertEquals("n", title.getText().toString());
        title.performClick();
        shown.get().findViewById(R.id.close_btn).performClick();
        // The close button finishes the activity. The expected list then shows display, click and
        // close in that order.
        assertTrue(shown.get().isFinishing());
        shown.destroy();
        assertEquals(Arrays.asList("onAdDisplayed", "onAdClicked", "onAdClosed"), events);
    }
}
