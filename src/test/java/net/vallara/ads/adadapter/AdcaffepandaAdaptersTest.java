/*
 * Runs each Adcaffepanda ad type against a StandInServer started fresh for every test. An ad is
 * preloaded for a placement from the config and given a listener that records callback names. It
 * is then shown, the test drives the UI by hand, and the recorded sequence is compared. setUp
 * initializes the SDK and runs the main looper, so that start-up work ends before any ad is
 * requested; tearDown ends the server.
 */
package net.vallara.ads.adadapter;

import static com.ad.adcaffe.StandInAds.await;
import static com.ad.adcaffe.StandInAds.controller;
import static com.ad.adcaffe.StandInAds.preload;
import static com.ad.adcaffe.StandInAds.recorder;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.adcaffe.StandInAds;
import com.ad.adcaffe.adview.banner.BannerView;
import com.ad.adcaffe.adview.interstitial.InterstitialActivity;

import net.vallara.ads.adadapter.AdcaffepandaRewardedVideoAdapter.AdcaffepandaRewardedVideoAdapter;
import net.vallara.ads.base.ContainerView;
import net.vallara.ads.base.ExpressAd;
import net.vallara.ads.base.Interstitial;
import net.vallara.ads.base.NativeAd;
import net.vallara.ads.base.RewardedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdcaffepandaAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback names in order, written by the recorder listeners; each test gets a new list, since
     * JUnit makes a new instance per test.
     */
    private final List<String> events = new ArrayList<>();
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInAds.start(app);
        AdcaffepandaRewardedVideoAdapter.initializeSDK(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A real activity is needed to show ads and to create the express ad's view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandInAds.finish(server);
    }

    @Test
    public void rewardedVideoBidsLoadsAndReportsShowRewardAndClose() {
        // The first ad preload returns for the IdleIncome placement is cast to the type that
        // placement serves.
        RewardedAd ad = (RewardedAd) preload(app, controller(app, "REWARDEDVIDEO", "rewardedAds", "IdleIncome"), 1).get(0);
        ad.setRewardedAdListener(recorder(RewardedAd.RewardedAdListener.class, events));
        ad.show(activity);
        StandInAds.watchRewardedVideo(app);
        assertEquals(Arrays.asList("onAdDisplayed", "onRewarded", "onAdClosed"), events);
    }

    @Test
    public void interstitialBidsLoadsAndReportsDisplayClickAndClose() {
        Interstitial ad = (Interstitial) preload(app, controller(app, "INTERSTITIAL", "interstitialAds", "GameStrategy"), 1).get(0);
        ad.setInterstitialAdListener(recorder(Interstitial.InterstitialAdListener.class, events));
        ad.show(activity);
        // Robolectric does not launch started activities, so the interstitial screen is built from
        // the intent that show started.
        Robolectric.buildActivity(InterstitialActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The screen's view is read through a static field, and only after the activity has been
        // set up.
        InterstitialActivity.interstitialView.getImageView().performClick();
        InterstitialActivity.interstitialView.getCloseButton().performClick();
        assertEquals(Arrays.asList("onAdDisplayed", "onAdClicked", "onAdClosed"), events);
    }

    @Test
    public void nativeAdFillsTheAppsViewsAndReportsDisplayAndClick() {
        NativeAd ad = (NativeAd) preload(app, controller(app, "NATIVE", "nativeAds", "show_native"), 1).get(0);
        ad.setNativeAdListener(recorder(NativeAd.NativeAdListener.class, events));
        // The app's own views: the container binds the ad's title into the TextView and its media
        // into the primary view.
        ContainerView.NativeAdContainerView container = new ContainerView.NativeAdContainerView(app);
        TextView title = new TextView(app);
        ContainerView.AcbNativeAdPrimaryView primary = new ContainerView.AcbNativeAdPrimaryView(app);
        container.setAdTitleView(title);
        container.setAdPrimaryView(primary);
        // The view showed an HTML ad before a list recycled it for this image ad.
        primary.loadHtml(app, "<p>earlier</p>");
        container.bindAd(ad, "test");
        assertEquals("show_native_tag", title.getText().toString());
        // One child after binding shows that the earlier HTML view was replaced by the image view,
        // not kept beside it.
        assertEquals(1, primary.getChildCount());
        assertEquals(View.VISIBLE, primary.getNormalImageView().getVisibility());
        primary.performClick();
        assertEquals(Arrays.asList("onAdDisplayed", "onAdClicked"), events);
    }

    @Test
    public void bannerOfAnExpressPlacementMakesItsViewAndReportsDisplayAndClick() {
        ExpressAd ad = (ExpressAd) preload(app, controller(app, "EXPRESS", "expressAds", "CableStrategy"), 1).get(0);
        ad.setExpressAdListener(recorder(ExpressAd.ShowListener.class, events));
        // For an express placement the created view is a BannerView, and a click on its image
        // reports onClicked after onShown.
        BannerView view = (BannerView) ad.createAdView(activity);
        view.getImageView().performClick();
        assertEquals(Arrays.asList("onShown", "onClicked"), events);
    }
}
