/*
 * Runs each program-facing ad API end to end against one StandInServer shared by the whole class,
 * whose network is set to fill nothing for four placement tags. Each test checks the ad's source
 * or vendor view and the callbacks recorded in order. The last test takes the device offline and
 * builds adapters straight from a vendor config, to check how each vendor's load error is
 * reported. Each test gets a new activity and event list, since JUnit makes a new instance for
 * every test method.
 */
package net.vallara.ads.adadapter;

import static com.ad.adcaffe.StandInAds.awaitWithClock;
import static com.ad.adcaffe.StandInAds.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ad.adcaffe.StandInAds;

import app.ads2.PromoteAdHolder;
import app.ads2.promote.PromoteAdDisplay;
import app.ads2.promote.PromoteNativeAdHelper;
import app.express.ExpressAdContainer;
import app.express2.ExpressAdView;
import app.interstitial.InterstitialAd;
import app.interstitial.InterstitialAdFactory;
import app.interstitial.InterstitialCallback;
import app.nativead.AdManager;
import app.nativead.NativeAd;
import app.nativead.PlacementChanges;
import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.JsonUtils;
import net.vallara.ads.expressad.ExpressAdManager;
import net.vallara.ads.interstitial.InterstitialAdManager;
import net.vallara.ads.nativestandby.NativeStandbyManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The outside networks' adapters, which the program's placements reach when the stand-in server's
 * network has no ad for them, through their stand-in SDKs.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorAdaptersTest {
    /**
     * Started once for the class and shared by every test, unlike the per-test fields below.
     */
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void serve() throws Exception {
        server = StandInAds.serve();
        for (String tag : new String[]{"idleincome_tag", "gamestrategy_tag", "cablestrategy_tag", "quicknativestrategy_tag"}) {
            // One tag per placement name, lower-cased with a _tag suffix.
            server.noFill(tag);
        }
    }

    @AfterClass
    public static void stop() {
        StandInAds.stop(server);
    }

    @Test
    public void unitysRewardVideoIsAnOutsideVendorsVideoWatchedToTheReward() throws Exception {
        // The returned string lists the callbacks the call produced; a single reward success for
        // the "home" placement is expected.
        assertEquals("[NativeCallback.RewardVideoSuccess(home)]", StandInAds.showRewardVideoToUnity(app, "home"));
        // The vendor's video played in the vendor's SDK: the network's video screen never came.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void theGamesInterstitialIsAnOutsideVendorsAd() {
        StandInAds.activate(InterstitialAdManager.getInstance(), "GameStrategy");
        InterstitialAd ad = InterstitialAdFactory.create(activity, "show_interstitial");
        List<Boolean> ready = new ArrayList<>();
        ad.prepare(ready::add);
        // prepare reports readiness through a Boolean callback; the test waits only for the first
        // report, not for its value.
        awaitWithClock(() -> !ready.isEmpty());
        // The source names an outside vendor's adapter, since the server's network has no fill for
        // this tag.
        assertEquals("GDTINTERSTITIAL", ad.getAdSource());
        ad.show(recorder(InterstitialCallback.class, events));
        // Callbacks from the vendor's ad are read only after the main looper has run its queued
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onAdDisplayed, onAdClicked, onAdClosed]", events.toString());
    }

    @Test
    public void theExpressBannerShowsAnOutsideVendorsAd() {
        StandInAds.activate(ExpressAdManager.getInstance(), "CableStrategy");
        ExpressAdContainer banner = new ExpressAdContainer(activity, "show_express", true);
        ExpressAdView view = StandInAds.showBanner(activity, banner, events);
        // The Toutiao stand-in's banner is a panel with its code id on it.
        TextView shown = (TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertEquals("toutiao-cablestrategy_tag", shown.getText().toString());
        shown.performClick();
        assertEquals("[onShown, onClicked]", events.toString());
        banner.destroy();
    }

    @Test
    public void thePromotePanelShowsAnOutsideVendorsNativeAd() {
        StandInAds.activate(NativeStandbyManager.getInstance(), "QuickNativeStrategy");
        new PlacementChanges().activate("show_native").commit();
        AdManager.preload(1, "show_native");
        awaitWithClock(() -> AdManager.isAdAvailable("show_native"));
        PromoteAdHolder holder = PromoteAdHolder.getInstance();
        // holdNativeAd2 is called before pollNativeAd, which the test expects to return the
        // preloaded ad; a null here would fail at getVendor.
        holder.holdNativeAd2();
        NativeAd ad = holder.pollNativeAd();
        assertEquals("GDTNATIVE", ad.getVendor().getVendorName());
        FrameLayout container = new FrameLayout(activity);
        PromoteNativeAdHelper helper = new PromoteNativeAdHelper(activity, ad, container, new FrameLayout(activity));
        helper.setCallback(recorder(PromoteAdDisplay.PromoteAdCallback.class, events));
        helper.showAd("promote", true);
        // The main looper runs before the check, so queued show work has finished and only
        // onAdShown is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onAdShown]", events.toString());
        helper.dismiss();
    }

    @Test
    public void anOfflineVendorsErrorBecomesTheSdksErrorAndAnUnknownVendorHasNoAdapter() throws Exception {
        // With no active network, the device is offline for every adapter below.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<AdsError> errors = new ArrayList<>();
        for (String adType : new String[]{"GdtRewardedVideo", "ToutiaoInterstitial", "BaiducnNative"}) {
            // Each adapter is built from a config that names just its ad type, so only the vendor
            // in the type differs.
            AdAdapter adapter = AdAdapter.create(app, vendor(adType));
            adapter.setLoadListener((loaded, ads, error) -> errors.add(error));
            adapter.load();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Every error carries code 12, with the ad type and then the vendor's own code and text,
        // or error name, as its message.
        assertEquals("[12 GdtRewardedVideo: 3001 network unavailable, 12 ToutiaoInterstitial: -2 network unavailable, "
                + "12 BaiducnNative: NETWORK_ERROR]", describe(errors));
        // An ad type that no vendor handles gives null, not an adapter.
        assertNull(AdAdapter.create(app, vendor("Unknown")));
    }

    private static VendorConfig vendor(String adType) throws Exception {
        // org.json's parser accepts the unquoted keys and single-quoted strings; the config has
        // one id, "1".
        return VendorConfig.create(JsonUtils.toMap(new JSONObject("{adType: '" + adType + "', id: ['1']}")), "Offline", null);
    }

    private static String describe(List<AdsError> errors) {
        // Joins each error as its code and message, in the order the errors arrived, for a single
        // string comparison.
        List<String> texts = new ArrayList<>();
        for (AdsError error : errors) {
            texts.add(error.getCode() + " " + error.getMessage());
        }
        return texts.toString();
    }
}
