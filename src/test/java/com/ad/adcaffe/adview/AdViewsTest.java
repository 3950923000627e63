/*
 * Drives each ad view type of the network against a local test server. In each test, win first
 * puts a bid for a tag of the bundled config into the track cache. The view then takes that bid
 * with requestBid and preload and shows it. The test checks the listener callbacks, in order, and
 * the creative and tracking paths the server received. setUp starts the SDK and the server before
 * every test, and tearDown stops the server. Every recorder is a proxy that appends each
 * callback's method name to the one events list.
 */
package com.ad.adcaffe.adview;

import static com.ad.adcaffe.StandInAds.await;
import static com.ad.adcaffe.StandInAds.recorder;
import static com.ad.adcaffe.StandInAds.win;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ad.adcaffe.StandInAds;
import com.ad.adcaffe.adview.banner.BannerView;
import com.ad.adcaffe.adview.interstitial.InterstitialActivity;
import com.ad.adcaffe.adview.interstitial.InterstitialView;
import com.ad.adcaffe.adview.native_ad.AdCaffeNativeAd;
import com.ad.adcaffe.adview.native_ad.NativeAdManager;
import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoActivity;
import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    /**
     * Robolectric creates a fresh application for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by all recorders of a test, so the bid and view listeners' callbacks interleave in
     * the order they happened.
     */
    private final List<String> events = new ArrayList<>();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // start sets the SDK context and config and runs the main looper until the config is
        // loaded. It then points the strategy and waterfall requests at a new server.
        server = StandInAds.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits up to 10 s, running the main looper, until the server has logged exactly this path and
     * query. A request carrying more parameters would not match.
     */
    private void awaitRequest(String request) {
        await(() -> server.requests().contains(request));
    }

    @Test
    public void bannerShowsTheWonImageOnceAndFailsWithoutABid() {
        // Fetches a strategy for the express placement, so that its winning bid for
        // cablestrategy_tag waits in the track cache.
        win(app, "EXPRESS", "expressAds", "CableStrategy");
        BannerView banner = new BannerView(app);
        banner.setBannerAdListener(recorder(BannerView.BannerAdListener.class, events));
        banner.requestBid("cablestrategy_tag", recorder(BidRequestListener.class, events));
        banner.preload();
        FrameLayout container = new FrameLayout(app);
        banner.showAd(container);
        // These callbacks are already recorded without any looper being run. showAd puts the
        // banner into the given container.
        assertEquals(Arrays.asList("onResponse", "onLoaded", "onShow"), events);
        assertSame(container, banner.getParent());
        // The creative image and the impression go over the network, so these lines wait for the
        // requests rather than assert at once.
        awaitRequest("/creative/cablestrategy_tag.png");
        awaitRequest("/track/imp?tag=cablestrategy_tag&pid=cablestrategy_tag");

        // The bid was taken: another view gets none, and can't preload.
        BannerView second = new BannerView(app);
        second.setBannerAdListener(recorder(BannerView.BannerAdListener.class, events));
        second.requestBid("cablestrategy_tag", recorder(BidRequestListener.class, events));
        second.preload();
        // subList(3, 5) skips the first view's three callbacks. The second view fails once for the
        // bid and once for preload.
        assertEquals(Arrays.asList("onFail", "onFail"), events.subList(3, 5));
    }

    @Test
    public void interstitialShowsInItsActivityAndTracksAnEarlyClose() {
        win(app, "INTERSTITIAL", "interstitialAds", "GameStrategy");
        InterstitialView view = new InterstitialView(app);
        view.setInterstitialAdListener(recorder(InterstitialView.InterstitialAdListener.class, events));
        view.requestBid("gamestrategy_tag", recorder(BidRequestListener.class, events));
        view.preload();
        view.showAd();
        // showAd starts InterstitialActivity. Robolectric only records the start, so the activity
        // is built from the started intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, started).setup().get();
        // Once created, the activity holds the view in its container layout.
        assertSame(activity.findViewById(net.vallara.ads.adcaffe.R.id.container), view.getParent());
        assertEquals(View.VISIBLE, view.getImageView().getVisibility());
        awaitRequest("/creative/gamestrategy_tag.png");
        awaitRequest("/track/imp?tag=gamestrategy_tag&pid=gamestrategy_tag");

        // A close before the end gives onDismiss and finishes the activity. It also sends a break
        // track, which is matched by its prefix.
        view.getCloseButton().performClick();
        assertEquals(Arrays.asList("onResponse", "onLoaded", "onShow", "onDismiss"), events);
        assertTrue(activity.isFinishing());
        await(() -> server.requests().stream().anyMatch(r -> r.startsWith("/track/break?tag=gamestrategy_tag&ts=1")));
    }

    @Test
    public void nativeAdCountsItsShowWhenItsViewsAreRegisteredAndOpensOnAClick() {
        // The native ad builds no view of its own. Its title, image, icon and call to action come
        // from the won bid.
        win(app, "NATIVE", "nativeAds", "show_native");
        AdCaffeNativeAd ad = new AdCaffeNativeAd(app);
        ad.requestBid("show_native_tag", recorder(BidRequestListener.class, events));
        ad.setListener(recorder(NativeAdManager.NativeAdListener.class, events));
        ad.preload();
        // The image and icon URLs point at the test server, so the server address is part of each
        // expected value.
        assertEquals(server.url("/creative/show_native_tag.png"), ad.getImageUrl());
        assertEquals(server.url("/creative/show_native_tag-icon.png"), ad.getIconUrl());
        assertEquals("show_native_tag", ad.getAdTitle());
        assertEquals("Install", ad.getCall_to_action());

        ImageView image = new ImageView(app);
        // The image is in the clickable list, so clicks on it reach the ad. Registering the views
        // is what records onShow and the impression.
        ad.registerViewForInteraction(new FrameLayout(app), image, null, null, null, new ArrayList<>(Arrays.asList((View) image)));
        awaitRequest("/track/imp?tag=show_native_tag&pid=show_native_tag");
        image.performClick();
        // The second click adds no second onAdClick to events.
        image.performClick();
        assertEquals(Arrays.asList("onResponse", "onAdLoaded", "onShow", "onAdClick"), events);
        // The click opens the download URL in an activity, passed in the intent under extra.url.
        assertEquals(server.url("/download/show_native_tag"), shadowOf(app).getNextStartedActivity().getStringExtra("extra.url"));
        awaitRequest("/track/click?tag=show_native_tag");
    }

    /**
     * Shared setup for both rewarded cases. It builds the RewardedVideoActivity that showAd
     * started, then waits for the impression of the tag.
     */
    private RewardedVideoView showRewarded(String tag) {
        RewardedVideoView view = new RewardedVideoView(app);
        view.setRewardedvideoAdListener(recorder(RewardedVideoView.RewardedvideoAdListener.class, events));
        view.requestBid(tag, recorder(BidRequestListener.class, events));
        view.preload();
        view.showAd();
        Robolectric.buildActivity(RewardedVideoActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The video is shown as HTML loaded with a base URL into the view's web view, and the
        // check matches text in that HTML.
        assertTrue(shadowOf(view.getImageWebView()).getLastLoadDataWithBaseURL().data.contains("adcaffejava"));
        awaitRequest("/track/imp?tag=" + tag + "&pid=" + tag);
        return view;
    }

    @Test
    public void rewardedVideoRewardsWhenThePageSaysSoOrWhenTheCountdownEndsAfterAClick() {
        win(app, "REWARDEDVIDEO", "rewardedAds", "IdleIncome");
        RewardedVideoView view = showRewarded("idleincome_tag");
        // What the page calls through the bridge once its video has played.
        view.startCountDownCloseButton(15000);
        view.onPlayEnd();
        view.onReward();
        // Idling runs anything the reward posted to the main looper before the events are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onResponse", "onLoaded", "onShow", "onReward"), events);
        awaitRequest("/track/reward?tag=idleincome_tag");
        view.getCloseButton().performClick();

        events.clear();
        // A second placement with its own tag, so requests from the first video cannot satisfy the
        // waits below.
        win(app, "REWARDEDVIDEO", "rewardedAds", "Block");
        view = showRewarded("block_tag");
        // Calls the web client as if the page had navigated to the landing URL, which records
        // onClick.
        view.webClient.shouldOverrideUrlLoading(view.getImageWebView(), server.url("/landing/block_tag"));
        // A 2 s countdown with the clock moved 3 s runs out before the close. After the click, its
        // end gives onReward, and the close then gives onDismiss.
        view.startCountDownCloseButton(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        view.getCloseButton().performClick();
        assertEquals(Arrays.asList("onResponse", "onLoaded", "onShow", "onClick", "onReward", "onDismiss"), events);
        awaitRequest("/track/reward?tag=block_tag");
        // Only the video that did not play to its end tracks a break.
        await(() -> server.requests().stream().anyMatch(r -> r.startsWith("/track/break?tag=block_tag")));
        // Checked after the block_tag wait, so the first video's tracking has had at least as long
        // to arrive.
        assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("/track/break?tag=idleincome_tag")));
    }
}
