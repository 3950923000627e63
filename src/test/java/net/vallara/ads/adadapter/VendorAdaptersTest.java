package net.vallara.ads.adadapter;

import static com.ad.adcaffe.StandInAds.controller;
import static com.ad.adcaffe.StandInAds.preload;
import static com.ad.adcaffe.StandInAds.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ad.adcaffe.StandInAds;

import net.vallara.ads.adadapter.GdtRewardedVideoAdapter.GdtRewardedVideoAdapter;
import net.vallara.ads.adadapter.ToutiaoInterstitialAdapter.ToutiaoInterstitialAdapter;
import net.vallara.ads.base.AdAdapter;
import net.vallara.ads.base.ContainerView;
import net.vallara.ads.base.Interstitial;
import net.vallara.ads.base.NativeAd;
import net.vallara.ads.base.RewardedAd;
import net.vallara.ads.base.VendorConfig;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.AdsError;
import net.vallara.ads.common.JsonUtils;

import org.json.JSONObject;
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
import java.util.Map;

import standin.StandInServer;

/** The outside networks' adapters, named by the SDK's config, through their stand-in SDKs. */
@RunWith(RobolectricTestRunner.class)
public class VendorAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private StandInServer server;
    private Activity activity;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        server = StandInAds.start(app);
        Map<String, Object> config = (Map<String, Object>) ConfigManager.getMap();
        config.putAll(JsonUtils.toMap(new JSONObject("{"
                + "adAdapter: {toutiaointerstitial: {appid: '5001', appname: 'idle'}},"
                + "rewardedAds: {GdtVideo: {waterfall: [{vendorIds: [{adType: 'GdtRewardedVideo', id: ['7001']}]}]}},"
                + "interstitialAds: {TTGame: {waterfall: [{vendorIds: [{adType: 'ToutiaoInterstitial', id: ['9001']}]}]}},"
                + "nativeAds: {BdFeed: {waterfall: [{vendorIds: [{adType: 'BaiducnNative', id: ['3001']}]}]}}}")));
        GdtRewardedVideoAdapter.initializeSDK(app, null);
        ToutiaoInterstitialAdapter.initializeSDK(app, null);
        shadowOf(Looper.getMainLooper()).idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandInAds.finish(server);
    }

    @Test
    public void gdtRewardedVideoLoadsAndRewardsTheWatchedVideo() {
        RewardedAd ad = (RewardedAd) preload(app, controller(app, "REWARDEDVIDEO", "rewardedAds", "GdtVideo"), 1).get(0);
        ad.setRewardedAdListener(recorder(RewardedAd.RewardedAdListener.class, events));
        ad.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdDisplayed", "onAdClicked", "onRewarded", "onAdClosed"), events);
    }

    @Test
    public void toutiaoInterstitialLoadsAndReportsItsShow() {
        Interstitial ad = (Interstitial) preload(app, controller(app, "INTERSTITIAL", "interstitialAds", "TTGame"), 1).get(0);
        ad.setInterstitialAdListener(recorder(Interstitial.InterstitialAdListener.class, events));
        ad.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdDisplayed", "onAdClicked", "onAdClosed"), events);
    }

    @Test
    public void baiduNativeAdFillsTheAppsViewsAndReportsDisplayAndClick() {
        NativeAd ad = (NativeAd) preload(app, controller(app, "NATIVE", "nativeAds", "BdFeed"), 1).get(0);
        ad.setNativeAdListener(recorder(NativeAd.NativeAdListener.class, events));
        ContainerView.NativeAdContainerView container = new ContainerView.NativeAdContainerView(app);
        TextView title = new TextView(app);
        container.setAdTitleView(title);
        container.bindAd(ad, "test");
        shadowOf(Looper.getMainLooper()).idle();
        container.performClick();
        assertEquals("3001", title.getText().toString());
        assertEquals(Arrays.asList("onAdDisplayed", "onAdClicked"), events);
    }

    @Test
    public void anOfflineVendorsErrorBecomesTheSdksErrorAndAnUnknownVendorHasNoAdapter() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<AdsError> errors = new ArrayList<>();
        for (String adType : new String[]{"GdtRewardedVideo", "ToutiaoInterstitial", "BaiducnNative"}) {
            AdAdapter adapter = AdAdapter.create(app, vendor(adType));
            adapter.setLoadListener((loaded, ads, error) -> errors.add(error));
            adapter.load();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[12 GdtRewardedVideo: 3001 network unavailable, 12 ToutiaoInterstitial: -2 network unavailable, "
                + "12 BaiducnNative: NETWORK_ERROR]", describe(errors));
        assertNull(AdAdapter.create(app, vendor("Unknown")));
    }

    private static VendorConfig vendor(String adType) throws Exception {
        return VendorConfig.create(JsonUtils.toMap(new JSONObject("{adType: '" + adType + "', id: ['1']}")), "Offline", null);
    }

    private static String describe(List<AdsError> errors) {
        List<String> texts = new ArrayList<>();
        for (AdsError error : errors) {
            texts.add(error.getCode() + " " + error.getMessage());
        }
        return texts.toString();
    }
}
