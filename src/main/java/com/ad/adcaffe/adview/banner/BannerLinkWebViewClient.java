package com.ad.adcaffe.adview.banner;

import android.content.Context;
import android.webkit.WebView;

import com.ad.adcaffe.adview.utils.AdWebViewClient;

/**
 * The type Banner web view client.
 */
public class BannerLinkWebViewClient extends AdWebViewClient {
    /**
     * The Ad listener.
     */
    private final BannerView.BannerAdListener adListener;
    /**
     * The Banner.
     */
    private final BannerView banner;
    private final Context context;

    /**
     * Instantiates a new Banner web view client.
     *
     * @param banner the banner
     * @param listener the banner ad listener
     */
    public BannerLinkWebViewClient(BannerView banner, BannerView.BannerAdListener listener) {
        this.adListener = listener;
        this.banner = banner;
        this.context = this.banner.getContext();
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String adUrl) {
        return false;
    }
}
