/*
 * Static entry point for splash ads. showSplash logs the ad chance, builds a PlacementConfig from
 * the secondary config values, and starts a SplashLoadStrategy that carries the stored ad text.
 * That strategy is kept so dismissSplash can release it later. The adapter config map is refreshed
 * as a side effect of each build.
 */
package net.vallara.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

import net.vallara.ads.base.analytics.AdEventLogger;
import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.utils.ConfigUtils;
import net.vallara.ads.placement.AdType;
import net.vallara.ads.placement.PlacementConfig;

/**
 * 加载Splash广告的入口类
 */
@SuppressWarnings("unchecked")
public class SplashAds {
    public static final String SPLASH_KEY = "splash";
    /**
     * Filled only by buildPlacement, so getAdapterConfig returns null until showSplash has run.
     */
    private static Map<String, ?> adapterConfig;
    private static SplashLoadStrategy currentLoader;

    public static Map<String, ?> getAdapterConfig() {
        return adapterConfig;
    }

    private static PlacementConfig buildPlacement(String placementName) {
        Map secondary = ConfigManager.getSecondaryValues();
        Map splashConfig = ConfigUtils.getMap(secondary, AdType.SPLASH.getKey(), placementName);
        adapterConfig = ConfigUtils.getMap(secondary, "adAdapter");
        return PlacementConfig.create(AdType.SPLASH.getTypeName(), placementName, splashConfig);
    }

    /**
     * 加载Splash类型的广告
     *
     * @param activity       activity
     * @param container      广告容器视图
     * @param buildPlacement 请求广告的 placement 名
     * @param adChance       本次请求广告的 AdChance
     * @param listener       监听广告的加载，展示，失败，点击
     */
    public static void showSplash(Activity activity, ViewGroup container, String buildPlacement,
                                  String adChance, SplashListener listener) {
        // 记录当前最新的adChance
        AdEventLogger.logAdChance(adChance, AdType.SPLASH.getTypeName());
        PlacementConfig config = buildPlacement(buildPlacement);
        SplashLoadStrategy loader = new SplashLoadStrategy(activity, adChance, container, config, listener);
        // The text comes from the static fields, so setAdText must be called before showSplash for
        // it to apply to this load.
        loader.setAdText(adTitle, adDesc);
        loader.start();
        // Assigned after start so dismissSplash can release this loader. Each showSplash call
        // replaces the stored reference.
        currentLoader = loader;
    }

    private static String adTitle;
    private static String adDesc;

    public static void setAdText(String title, String desc) {
        adTitle = title;
        adDesc = desc;
    }

    /**
     * 广告出来完成后，调用此方法，释放广告相关的所有资源
     */
    public static void dismissSplash() {
        // Calling it again after a dismiss does nothing, because the reference has been cleared.
        if (currentLoader != null) {
            currentLoader.release();
            currentLoader = null;
        }
    }
}
