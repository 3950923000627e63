package net.vallara.ads.splash;

import net.vallara.ads.base.SplashAd;
import net.vallara.ads.common.AdsError;

/**
 * {@link SplashAds} 的接口，通过此接口监听广告的加载广告， 点击广告，展示广告的事件
 */
public interface SplashListener {
    /**
     * 广告加载成功
     *
     * @param ad 加载成功的广告
     */
    void onAdLoaded(SplashAd ad);

    /**
     * 广告加载失败
     *
     * @param error 加载失败的错误描述
     */
    void onAdFailed(AdsError error);

    /**
     * 广告展示成功
     *
     * @param ad 展示的广告
     */
    void onAdShown(SplashAd ad);

    /**
     * 广告点击事件
     *
     * @param ad 点击的广告
     */
    void onAdClicked(SplashAd ad);
}
