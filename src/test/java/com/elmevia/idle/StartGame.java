package com.elmevia.idle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ad.adcaffe.StandInAds;
import com.ad.adcaffe.adview.rewardedvideo.RewardedVideoActivity;
import com.elmevia.idle.cn.common.RewardVideoActivity;
import com.elmevia.idle.cn.common.reward.AdStrategyConfig;
import com.elmevia.idle.cn.unity.support.NativeAPI;
import com.elmevia.monetization.lotterywheel.LotteryWheelDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lottery.LotteryManager;
import net.vallara.ads.base.config.ConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * The program's start, hosted by Robolectric (README's start command):
 * mvn -q test -Dtest=StartGame -Dunity="hideLoading;showRewardVideo home" [-Dad=close|nofill|vendor]
 * It launches the manifest's launcher activity with the stand-in ad server, then plays Unity: each
 * call is made on NativeAPI as Unity's CallStatic would ("<port>" in an argument becomes the
 * stand-in server's port), the activities the app starts are brought up, and a shown ad is watched
 * to the end and closed (-Dad=close: closed before the reward; -Dad=vendor: the server has no ad
 * for the reward placement, and an outside vendor's video is watched; -Dad=nofill: no ad, the
 * device being offline for the outside vendors too).
 * -Dwheel then opens the daily lottery wheel on the Unity host through its public call, spins it
 * once and collects the reward.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    private static StandInServer server;
    private static final String AD = System.getProperty("ad", "watch");
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Activity> shown = new ArrayList<>();
    /** the loader of the last reward host brought up, which keeps the vendor of the ad it shows */
    private Object rewardLoader;

    @BeforeClass
    public static void serve() throws Exception {
        server = StandInAds.serve();
    }

    @AfterClass
    public static void stop() {
        StandInAds.stop(server);
    }

    @Test
    public void start() throws Exception {
        bringUp(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        if (AD.equals("nofill") || AD.equals("vendor")) {
            server.noFill(ConfigManager.optString("", "rewardedAds", AdStrategyConfig.getInstance().getRewardStrategy(), "tagid"));
        }
        if (AD.equals("nofill")) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        report("start");
        for (String call : System.getProperty("unity", "").split(";")) {
            String[] parts = call.trim().split(" ", 2);
            if (parts[0].isEmpty()) {
                continue;
            }
            String arg = parts.length == 1 ? "" : parts[1].replace("<port>", server.url("").replaceAll(".*:", ""));
            for (Method method : NativeAPI.class.getMethods()) {
                if (method.getName().equals(parts[0])) {
                    method.invoke(null, method.getParameterCount() == 0 ? new Object[0] : new Object[]{arg});
                }
            }
            playStartedActivities();
            if (rewardLoader != null) {
                System.out.println("  user watched the " + field(rewardLoader, "vendorName") + " ad to the end and closed it");
                rewardLoader = null;
            }
            report(call.trim());
        }
        if (System.getProperty("wheel") != null) {
            spinTheWheel();
        }
    }

    /** The wheel's start is its public call, made on the host; the user spins and collects. */
    private void spinTheWheel() {
        LotteryWheelDialog wheel = LotteryWheelDialog.createForToday();
        wheel.show(shown.get(0).getFragmentManager(), "wheel");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        wheel.getDialog().findViewById(com.elmevia.monetization.lotterywheel.R.id.spin_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Fragment reward = shown.get(0).getFragmentManager().findFragmentByTag("RewardDialog");
        System.out.println("  user spins the wheel and collects segment " + reward.getArguments().getInt("bundle_key_placeId"));
        ((DialogFragment) reward).getDialog().findViewById(com.elmevia.monetization.lotterywheel.R.id.directly_receive_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("[wheel] chances left: " + LotteryManager.getInstance().getRemainingTimes());
    }

    /** Brings up what the app starts; the user watches (or closes) an ad; a reward host waits for its ad. */
    private void playStartedActivities() {
        while (true) {
            StandInAds.await(() -> shadowOf(app).peekNextStartedActivity() != null || !waitingForAd());
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next == null) {
                return;
            }
            if (!next.getComponent().getClassName().equals(RewardedVideoActivity.class.getName())) {
                bringUp(shadowOf(app).getNextStartedActivity());
            } else if (AD.equals("close")) {
                System.out.println("  user closes the ad before the reward");
                StandInAds.closeRewardedVideo(app);
            } else {
                System.out.println("  user watches the ad to the end and closes it");
                StandInAds.watchRewardedVideo(app);
            }
        }
    }

    private boolean waitingForAd() {
        shadowOf(Looper.getMainLooper()).idle();
        Activity front = front();
        return front instanceof RewardVideoActivity && !front.isFinishing();
    }

    private void bringUp(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> host = Robolectric.buildActivity(type, intent).create();
            if (AD.equals("vendor") && host.get() instanceof RewardVideoActivity) {
                rewardLoader = field(host.get(), "adLoader");
            }
            shown.add(host.start().postCreate(null).resume().visible().get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private Activity front() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).isFinishing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private void report(String call) {
        Activity front = front();
        String page = "";
        if (front.findViewById(R.id.webview_layout) != null) {
            WebView webView = (WebView) ((ViewGroup) front.findViewById(R.id.webview_layout)).getChildAt(0);
            page = " showing " + shadowOf(webView).getLastLoadedUrl();
        }
        boolean loading = shown.get(0).findViewById(R.id.unity_load_view_root).isShown();
        System.out.println("[" + call + "] front: " + front.getClass().getSimpleName() + page
                + "; loading layer " + (loading ? "shown" : "hidden"));
    }
}
