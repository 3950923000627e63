/*
 * Robolectric tests of the game's ad layer against the server the class rule starts, covering
 * rewarded, interstitial and native placements. Each test activates app placements with
 * PlacementUpdate or PlacementChanges and lets StandInAds settle them. It then loads through the
 * game's loaders, whose results a Loads listener gathers, shows the ad and checks the events that
 * recorder proxies log. The SDK managers are process-wide singletons, so a test that activates
 * placements for a failure case deactivates them at its end, and renewControllers refreshes
 * controllers before each test.
 */
package app;

import static com.ad.adcaffe.StandInAds.await;
import static com.ad.adcaffe.StandInAds.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.ad.adcaffe.StandInAds;
import com.ad.adcaffe.adview.interstitial.InterstitialActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.AdActiveHelper;
import app.ads.ExpressRelationship;
import app.ads.IapRelationship;
import app.ads.NativeRelationship;
import app.ads.interstitial.InterstitialAdWrapper;
import app.ads.interstitial.InterstitialLoaderWrapper;
import app.ads.interstitial.InterstitialManagerWrapper;
import app.interstitial2.InterstitialAd;
import app.interstitial2.InterstitialAdFactory;
import app.interstitial2.InterstitialAdListener;
import app.nativead.AdManager;
import app.nativead.NativeAd;
import app.nativead.NativeAdContainerView;
import app.nativead.PlacementChanges;
import app.nativead.PlacementLoader;
import app.rewardad.PlacementUpdate;
import app.rewardad.RewardAdLoader;
import app.rewardad.RewardAdManager;
import app.rewardad.RewardAdWrapper;
import app.util.PlacementStatus;
import net.vallara.ads.base.ContainerView;
import net.vallara.ads.interstitial.InterstitialAdManager;
import net.vallara.ads.nativestandby.NativeStandbyManager;
import net.vallara.ads.placement.PlacementService;
import net.vallara.ads.rewarded.RewardedStandbyManager;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's ad layer over the SDK that the manifest's Application starts, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppAdsTest {
    /**
     * One server for the whole class, started before the first test and stopped after the last.
     */
    @ClassRule
    public static final ExternalResource SERVER = StandInAds.serving();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The SDK placements that the app's start made active for the process, and that are still
     * active, get new controllers (see StandInAds.activate).
     */
    @Before
    public void renewControllers() {
        // The three services hold the rewarded, interstitial and native placements the tests use;
        // these are SDK placement names, not app ones.
        renewActive(RewardedStandbyManager.getInstance(), "IdleIncome", "Block", "DRevenue");
        renewActive(InterstitialAdManager.getInstance(), "GameStrategy");
        renewActive(NativeStandbyManager.getInstance(), "QuickNativeStrategy");
    }

    private void renewActive(PlacementService service, String... names) {
        for (String name : names) {
            // A null controller marks a placement that is not active now; only placements that
            // already have a controller are renewed, so inactive ones stay without one.
            if (service.getPlacementController(app, name) != null) {
                StandInAds.activate(service, name);
            }
        }
    }

    /** Hears the game's loaders: the ads they deliver, then how the load ended. */
    private static class Loads implements RewardAdLoader.LoadListener, PlacementLoader.PlacementLoadListener,
            InterstitialLoaderWrapper.LoaderListener {
        /**
         * Every delivered ad in arrival order, whatever its type; tests cast the entries to the
         * type their loader gives.
         */
        final List<Object> ads = new ArrayList<>();
        /**
         * One entry per load ending: "done" or a failure code as text.
         */
        final List<String> ends = new ArrayList<>();

        @Override
        public void onLoaded(List<RewardAdWrapper> list) {
            ads.addAll(list);
        }

        @Override
        public void onAdsLoaded(List<NativeAd> list) {
            ads.addAll(list);
        }

        @Override
        public void onReceived(List<InterstitialAdWrapper> list) {
            ads.addAll(list);
        }

        @Override
        public void onFailed(PlacementStatus status) {
            // The interstitial loader's failure is recorded the same way as the other loaders'
            // failures.
            onLoadFailed(status);
        }

        /** A null status ends a load that delivered ads. */
        @Override
        public void onLoadFailed(PlacementStatus status) {
            // For example, a status with code 2 is recorded as "2", and a null one as "done", the
            // same entry onFinished records.
            ends.add(status == null ? "done" : String.valueOf(status.getCode()));
        }

        @Override
        public void onFinished() {
            ends.add("done");
        }

        String end() {
            // Blocks until at least one ending arrives, then joins them all, so a load that failed
            // with code 3 and then finished would read "3,done".
            await(() -> !ends.isEmpty());
            return String.join(",", ends);
        }
    }

    /**
     * Loads the rewarded ads of an app placement and returns how the load ended; the ads stay in
     * loads.
     */
    private static String loadRewarded(String appPlacement, Loads loads) {
        RewardAdManager.createLoader(appPlacement).load(loads);
        return loads.end();
    }

    @Test
    public void theApplicationStartsTheSdkWhosePlacementsAreActiveAndPreloadFromTheServer() {
        // The switch made the app's placements active in the SDK: they have controllers.
        await(() -> RewardedStandbyManager.getInstance().getPlacementController(app, "Block") != null
                && InterstitialAdManager.getInstance().getPlacementController(app, "GameStrategy") != null
                && NativeStandbyManager.getInstance().getPlacementController(app, "QuickNativeStrategy") != null);

        // Preloads one ad; availability is polled because it arrives from the server
        // asynchronously.
        RewardAdManager.preloadAppPlacement(1, "IA_APP_Block");
        await(() -> RewardAdManager.isAdAvailable("IA_APP_Block"));
        // fetchOne takes the available ads out; the first must carry the vendor name of the
        // server's rewarded ads.
        assertEquals("ADCAFFEPANDAREWARDEDVIDEO", RewardAdManager.fetchOne("IA_APP_Block").get(0).getVendorName());
    }

    @Test
    public void appPlacementsMapToTheSdkPlacementsAndUnknownOnesToNone() {
        // Each app placement asserted here maps to a list of exactly one SDK placement name.
        assertEquals(Arrays.asList("IdleIncome"), IapRelationship.getIapPlacements("IA_APP_IdleIncome", 1));
        assertEquals(Arrays.asList("SlotAward"), IapRelationship.getIapPlacements("app_lottery_wheel_double_reward", 0));
        assertEquals(Arrays.asList("QuickNativeStrategy"), NativeRelationship.getNativePlacements("show_native", 1));
        assertEquals(Arrays.asList("CableStrategy"), ExpressRelationship.getExpressPlacements("show_express", 1));
        assertEquals(Arrays.asList("GameStrategy"), AdActiveHelper.InterstitialPlacements.getInterstitialPlacements("show_interstitial"));
        // A placement from another relationship yields an empty list rather than null, as
        // isEmpty() here requires.
        assertTrue(IapRelationship.getIapPlacements("show_native", 1).isEmpty());
        assertTrue(NativeRelationship.getNativePlacements("IA_APP_Block", 1).isEmpty());
        assertTrue(ExpressRelationship.getExpressPlacements("show_native", 1).isEmpty());
        assertTrue(AdActiveHelper.InterstitialPlacements.getInterstitialPlacements("show_express").isEmpty());
    }

    @Test
    public void aLoadedRewardedAdShowsToItsRewardAndPreloadedOnesAreFetched() {
        // The commit makes IA_APP_IdleIncome active, and settle runs before any load of it.
        new PlacementUpdate().activate("IA_APP_IdleIncome").commit();
        StandInAds.settle();
        Loads loads = new Loads();
        // The load ends as "done" with exactly one rewarded ad, which is then shown.
        assertEquals("done", loadRewarded("IA_APP_IdleIncome", loads));
        assertEquals(1, loads.ads.size());
        RewardAdWrapper ad = (RewardAdWrapper) loads.ads.get(0);
        List<String> events = new ArrayList<>();
        ad.setRewardListener(recorder(RewardAdWrapper.RewardListener.class, events));
        ad.show(activity);
        // watchRewardedVideo drives the shown video on the application; the recorder must then
        // hold display, reward and close in that order.
        StandInAds.watchRewardedVideo(app);
        assertEquals("[onAdDisplayed, onRewarded, onAdClosed]", events.toString());

        RewardAdManager.preloadAppPlacement(1, "IA_APP_IdleIncome");
        await(() -> RewardAdManager.isAdAvailable("IA_APP_IdleIncome"));
        // fetchOne hands out the single preloaded ad and leaves none, so the placement is no
        // longer available.
        assertEquals(1, RewardAdManager.fetchOne("IA_APP_IdleIncome").size());
        assertFalse(RewardAdManager.isAdAvailable("IA_APP_IdleIncome"));
    }

    @Test
    public void aRewardedLoadFailsWithTheStatusOfWhatIsMissing() {
        // Activating both lets the second and third loads past the not-active check, so each fails
        // at the next missing piece.
        new PlacementUpdate().activate("show_native", "app_lottery_wheel_chance").commit();
        StandInAds.settle();
        // Not active; active but mapped to no unit; its unit SlotChance has no config and loads none.
        assertEquals("1", loadRewarded("app_lottery_wheel_double_reward", new Loads()));
        assertEquals("2", loadRewarded("show_native", new Loads()));
        assertEquals("3", loadRewarded("app_lottery_wheel_chance", new Loads()));
        assertTrue(RewardAdManager.fetchOne("app_lottery_wheel_double_reward").isEmpty());
        // Undoes this test's activations, since the SDK state outlives the test and later tests
        // rely on these placements being inactive unless they activate them.
        new PlacementUpdate().deactivate("show_native", "app_lottery_wheel_chance").commit();
    }

    @Test
    public void theDialogsVideoIsReadyAfterLoadShowsOnSetListenerAndRewards() {
        new PlacementUpdate().activate("IA_APP_IdleIncome").commit();
        StandInAds.settle();
        // An app.interstitial2 ad can wrap a rewarded app placement such as IA_APP_IdleIncome.
        InterstitialAd ad = InterstitialAdFactory.create(activity, "IA_APP_IdleIncome");
        List<Boolean> ready = new ArrayList<>();
        // load reports readiness through the callback; here it is true once the ad is ready.
        ad.load(ready::add);
        await(() -> !ready.isEmpty());
        assertTrue(ready.get(0) && ad.isReady());

        List<String> events = new ArrayList<>();
        // Setting the listener is what shows the ready ad, so no show call precedes the video; the
        // reward arrives as onReward.
        ad.setListener(recorder(InterstitialAdListener.class, events));
        StandInAds.watchRewardedVideo(app);
        assertEquals("[onDisplayed, onReward, onClosed]", events.toString());
        assertTrue(ad.isDisplayed() && !ad.isReady());

        // Nothing to load for an app placement that is not active.
        InterstitialAdFactory.create(activity, "app_lottery_wheel_double_reward").load(ready::add);
        // No wait precedes this assert: the load of an inactive placement reports false before
        // load returns, after the earlier true.
        assertEquals("[true, false]", ready.toString());
    }

    @Test
    public void anInterstitialLoadedForTheAppPlacementShowsAndReportsItsEvents() {
        Loads loads = new Loads();
        // No activation step is needed here: show_interstitial maps to GameStrategy, which the
        // app's start made active.
        InterstitialManagerWrapper.createLoader("show_interstitial").load(1, loads);
        assertEquals("done", loads.end());
        assertEquals(1, loads.ads.size());

        InterstitialAdWrapper ad = (InterstitialAdWrapper) loads.ads.get(0);
        List<String> events = new ArrayList<>();
        ad.setListener(recorder(InterstitialAdWrapper.AdEventListener.class, events));
        ad.show(activity);
        // Robolectric only records the started intent, so the test builds InterstitialActivity
        // from it to reach interstitialView.
        Robolectric.buildActivity(InterstitialActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        InterstitialActivity.interstitialView.getCloseButton().performClick();
        // Only the close button is clicked, so no click event is recorded between display and
        // close.
        assertEquals("[onDisplayed, onClosed]", events.toString());
    }

    @Test
    public void aNativeAdOfAnActivePlacementFillsItsContainerAndReportsItsClick() {
        new PlacementChanges().activate("show_native").commit();
        StandInAds.settle();
        Loads loads = new Loads();
        AdManager.createLoader("show_native").load(loads);
        assertEquals("done", loads.end());
        assertEquals(1, loads.ads.size());

        NativeAd ad = (NativeAd) loads.ads.get(0);
        NativeAdContainerView container = new NativeAdContainerView(activity);
        TextView title = new TextView(activity);
        ContainerView.AcbNativeAdPrimaryView primary = new ContainerView.AcbNativeAdPrimaryView(activity);
        // fillNativeAd binds into the views set on the container, so the title and primary views
        // are set before filling.
        container.setAdTitleView(title);
        container.setAdPrimaryView(primary);
        List<String> clicks = new ArrayList<>();
        ad.setClickListener(() -> clicks.add("click"));
        container.fillNativeAd(ad);
        // The title text comes from the server's ad for QuickNativeStrategy, the SDK placement of
        // show_native.
        assertEquals("quicknativestrategy_tag", title.getText().toString());
        primary.performClick();
        // A click on the bound primary view reaches the ad's click listener exactly once.
        assertEquals("[click]", clicks.toString());

        // An app placement that is not active loads nothing.
        Loads none = new Loads();
        AdManager.createLoader("show_express").load(none);
        // show_express is not active, so the native loader fails with status code 1, the same code
        // a rewarded load of an inactive placement gets.
        assertEquals("1", none.end());
    }
}
