/*
 * Robolectric tests for three of the game's ad views, run against the server the class rule
 * starts: each test activates an SDK placement on its manager, waits for an ad, shows it, and
 * drives clicks and closes. Outcomes are checked through listener calls, which recorder proxies
 * append by method name to the shared events list, and through the views the ads leave in their
 * containers.
 */
package app;

import static com.ad.adcaffe.StandInAds.awaitWithClock;
import static com.ad.adcaffe.StandInAds.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ad.adcaffe.StandInAds;
import com.ad.adcaffe.adview.interstitial.InterstitialActivity;
import com.elmevia.monetization.lotterywheel.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads2.PromoteAdHolder;
import app.ads2.promote.PromoteAdDisplay;
import app.ads2.promote.PromoteNativeAdHelper;
import app.express.ExpressAdContainer;
import app.express2.ExpressAdManagerWrapper;
import app.express2.ExpressAdView;
import app.interstitial.InterstitialAd;
import app.interstitial.InterstitialAdFactory;
import app.interstitial.InterstitialCallback;
import app.nativead.AdManager;
import app.nativead.NativeAd;
import app.nativead.PlacementChanges;
import net.vallara.ads.expressad.ExpressAdManager;
import net.vallara.ads.interstitial.InterstitialAdManager;
import net.vallara.ads.nativestandby.NativeStandbyManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's ad views, which only their public calls open, with ads from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppAdViewsTest {
    /**
     * A class rule starts once before all the tests and stops after them, so the tests share one
     * server.
     */
    @ClassRule
    public static final ExternalResource SERVER = StandInAds.serving();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * JUnit builds a new instance for each test method, so each test starts with an empty events
     * list and its own activity.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void thePromotePanelShowsAHeldAdAndTheNextOnAClickUntilDismissed() {
        StandInAds.activate(NativeStandbyManager.getInstance(), "QuickNativeStrategy");
        new PlacementChanges().activate("show_native").commit();
        AdManager.preload(1, "show_native");
        // Waits until the preload leaves an ad available for show_native, which holdNativeAd2 then
        // needs.
        awaitWithClock(() -> AdManager.isAdAvailable("show_native"));
        PromoteAdHolder holder = PromoteAdHolder.getInstance();
        assertTrue(holder.holdNativeAd2());
        float cpm = holder.getCpm();
        NativeAd first = holder.pollNativeAd();
        // pollNativeAd hands over the held ad and clears the holder: the CPM read before it equals
        // the ad's own CPM, and afterwards getCpm reads 0.
        assertEquals(first.getAd().getCpmInfo(), cpm, 0);
        assertTrue(cpm > 0 && holder.getCpm() == 0);

        FrameLayout container = new FrameLayout(activity);
        View root = new View(activity);
        PromoteNativeAdHelper helper = new PromoteNativeAdHelper(activity, first, container, root);
        helper.setCallback(recorder(PromoteAdDisplay.PromoteAdCallback.class, events));
        helper.showAd("promote", true);
        TextView title = container.findViewById(R.id.promote_ad_title);
        assertEquals("quicknativestrategy_tag", title.getText().toString());
        assertEquals(View.GONE, container.findViewById(R.id.promote_ad_mask_view).getVisibility());
        container.findViewById(R.id.promote_ad_primary_view).performClick();
        // The click reports onAdClicked, then the panel shows a next ad, which adds a second
        // onAdShown and replaces the title view; these events arrive asynchronously, hence the
        // wait.
        awaitWithClock(() -> events.size() == 3);
        assertEquals("[onAdShown, onAdClicked, onAdShown]", events.toString());
        assertNotSame(title, container.findViewById(R.id.promote_ad_title));

        helper.showBottomPicture(false);
        assertEquals(View.VISIBLE, container.findViewById(R.id.promote_ad_button).getVisibility());
        assertTrue(root.isClickable() && root.getAlpha() == 1);
        // Dismissed before the next ad comes, the panel shows none.
        View shown = container.getChildAt(0);
        container.findViewById(R.id.promote_ad_primary_view).performClick();
        helper.dismiss();
        // Four seconds of main-looper time let any queued next ad arrive; the unchanged child and
        // an event list ending in onAdClicked show that none was displayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertSame(shown, container.getChildAt(0));
        assertEquals("[onAdShown, onAdClicked, onAdShown, onAdShown, onAdClicked]", events.toString());
    }

    @Test
    public void theExpressBannerShowsAnAdOfItsPlacementUntilDestroyedAndTheWrapperCountsPreloads() {
        StandInAds.activate(ExpressAdManager.getInstance(), "CableStrategy");
        ExpressAdContainer banner = new ExpressAdContainer(activity, "show_express", true);
        ExpressAdView view = StandInAds.showBanner(activity, banner, events);
        assertEquals(1, view.getChildCount());
        banner.destroy();
        // The banner's destroy takes effect on the main looper; after three seconds the ad view
        // holds no child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, view.getChildCount());

        ExpressAdManagerWrapper.preload("show_express", 1);
        // The wrapper counts ads of the app placement: one preload of one ad brings the count to
        // exactly 1.
        awaitWithClock(() -> ExpressAdManagerWrapper.getAdsCount("show_express") == 1);
        assertTrue(ExpressAdManagerWrapper.isAdAvailable("show_express"));
        float cpm = ExpressAdManager.getInstance().getTopCpm("CableStrategy");
        assertTrue(cpm > 0);
        // getMaxCpm of the app placement equals the SDK's top CPM for its unit CableStrategy,
        // which must be positive.
        assertEquals(cpm, ExpressAdManagerWrapper.getMaxCpm("show_express"), 0);
    }

    @Test
    public void anInterstitialPreparedForAnActivityShowsAndReportsItsDisplayClickAndClose() {
        StandInAds.activate(InterstitialAdManager.getInstance(), "GameStrategy");
        InterstitialAd ad = InterstitialAdFactory.create(activity, "show_interstitial");
        List<Boolean> ready = new ArrayList<>();
        ad.prepare(ready::add);
        // prepare reports readiness through its callback; the first value must be true and the ad
        // loaded.
        awaitWithClock(() -> !ready.isEmpty());
        assertTrue(ready.get(0) && ad.isLoaded());

        ad.show(recorder(InterstitialCallback.class, events));
        // Robolectric records started activities but does not launch them, so the test builds
        // InterstitialActivity from the intent that show sent before using its static
        // interstitialView.
        Robolectric.buildActivity(InterstitialActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        InterstitialActivity.interstitialView.getImageView().performClick();
        InterstitialActivity.interstitialView.getCloseButton().performClick();
        assertEquals("[onAdDisplayed, onAdClicked, onAdClosed]", events.toString());
        // After its close the ad reports displayed but no longer loaded.
        assertTrue(ad.isDisplayed() && !ad.isLoaded());
    }
}
