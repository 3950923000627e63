/*
 * Run as a Runnable, it requests one Baidu native ad for the config's ad unit id and then acts as
 * both network and interaction listener. On load, it builds a TextView from the first response's
 * title and description, adds it to the container, registers it and reports the splash loaded. The
 * vendor's exposure and click then become the splash's shown and clicked notices.
 */
package net.vallara.ads.adadapter.BaiducnSplashAd;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;

import java.util.List;

import net.vallara.ads.base.AdError;

/**
 * Requests a Baidu native ad for the splash ad's placement id and shows it as the splash: its
 * title and description fill the container, which reports the display and clicks.
 */
class SplashLoadTask implements Runnable, BaiduNative.BaiduNativeNetworkListener, NativeResponse.AdInteractionListener {
    final BaiducnSplashAd ad;
    final Activity activity;
    final ViewGroup container;

    SplashLoadTask(BaiducnSplashAd ad, Activity activity, ViewGroup container) {
        this.ad = ad;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void run() {
        new BaiduNative(activity, ad.getVendorConfig().getAdUnitId(), this).makeRequest();
    }

    @Override
    public void onNativeLoad(List<NativeResponse> responses) {
        NativeResponse response = responses.get(0);
        TextView view = new TextView(activity);
        view.setText(response.getTitle() + "\n" + response.getDesc());
        container.addView(view);
        // The view is added and registered before notifyLoaded, so the splash is already in the
        // container when its loaded notice goes out.
        response.registerViewForInteraction(view, this);
        ad.notifyLoaded();
    }

    @Override
    public void onNativeFail(NativeErrorCode code) {
        ad.notifyFailed(AdError.createVendorError("BaiducnSplash", code.name()));
    }

    @Override
    public void onADExposed() {
        ad.notifyShown();
    }

    @Override
    public void onAdClick() {
        ad.notifyClicked();
    }
}
