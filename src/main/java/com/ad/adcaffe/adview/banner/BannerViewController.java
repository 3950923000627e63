/*
 * Renders the BannerView's current ad and reports it. showAdContent draws in place, using the web
 * view for ads with markup (isadm 1) or loading the first image URL with Glide otherwise; showAd
 * moves the banner into a container and always draws the image. Both methods fire tracking and
 * then onShow. Both hide the banner and report to the listener captured at construction when no ad
 * is attached or anything throws.
 */
package com.ad.adcaffe.adview.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.network.AdLoader;
import com.ad.adcaffe.network.NetworkConstants;
import com.bumptech.glide.Glide;

/**
 * The type Banner view controller.
 */
public class BannerViewController {
    private BannerView banner;
    private Context context;
    private Ad ad;
    private AdLoader loader;
    private BannerView.BannerAdListener adListener;

    /**
     * Instantiates a new Banner view controller.
     *
     * @param context the context
     * @param banner  the banner
     */
    public BannerViewController(Context context, BannerView banner) {
        this.context = context;
        this.banner = banner;
        // This is captured only once. Error paths use this copy, while success paths read the
        // banner's current listener.
        this.adListener = banner.getBannerAdListener();
        this.loader = new AdLoader(context);
    }

    /**
     * Gets ad.
     *
     * @return the ad
     */
    public Ad getAd() {
        return ad;
    }

    /**
     * Request ad.
     */
    public void requestAd(String rid,String pid) {
        // Hands the banner and both ids to AdLoader.showBanner; any result is handled there.
        loader.showBanner(banner, rid, pid);
    }

    /**
     * Preload ad.
     */
    public void preloadAd(String rid,String pid) {
    }

    /**
     * Show ad.
     *
     * @param container the m container
     */
    public void showAd(String rid,String pid, ViewGroup container) {
        try{
            // The ad is re-read from the banner on every call, so a release in between makes this
            // take the no-ad branch.
            ad = banner.getAdDisplayed();
            if (ad != null) {
                banner.setVisibility(View.VISIBLE);

                // A view may have only one parent, and addView throws if the banner is still
                // attached elsewhere, so it is detached first.
                if((ViewGroup) banner.getParent() != null) {
                    ((ViewGroup) banner.getParent()).removeView(banner);
                }

                container.addView(banner);
                // Only the first entry of ad.ad.urls is drawn. An empty list throws here, which
                // the catch below turns into a hidden banner and onFail. Glide loads
                // asynchronously, so tracking and onShow run before the image appears.
                Glide.with(context).load(ad.ad.urls.get(0)).into(banner.getImageView());
                banner.getTracker().trackWithMacros(ad, rid, pid);
                banner.getBannerAdListener().onShow(banner);
            }
            else{
                banner.setVisibility(View.GONE);
                Log.i(NetworkConstants.LOG_TAG, "BannerViewController showAd fail");
                adListener.onNoAdAvailable(banner);
            }

        }
        catch(Exception e){
            banner.setVisibility(View.GONE);
            e.printStackTrace();
            Log.e(NetworkConstants.LOG_TAG, "display ad failed");
            adListener.onFail(e);
        }

    }


    public void showAdContent(String rid,String pid) {

        try{
            ad = banner.getAdDisplayed();

            if (ad != null) {
                // With isadm 1, the ad's markup is shown and the image view is hidden. With any
                // other value, the image is shown and the web view is hidden. Exactly one of the
                // two is visible after either branch.
                if (ad.isadm == 1) {
                    banner.setVisibility(View.VISIBLE);
                    banner.getImageView().setVisibility(View.GONE);
                    banner.getWebView().setVisibility(View.VISIBLE);
                    // A null base URL makes the markup load with an about:blank origin. Links it
                    // follows pass through BannerWebViewClient.
                    banner.getWebView().loadDataWithBaseURL(null, ad.adm, "text/html", "UTF-8", null);
                    banner.getTracker().trackWithMacros(ad, rid, pid);
                    banner.getBannerAdListener().onShow(banner);
                }
                else {
                    banner.setVisibility(View.VISIBLE);
                    banner.getImageView().setVisibility(View.VISIBLE);
                    banner.getWebView().setVisibility(View.GONE);

                    Glide.with(context).load(ad.ad.urls.get(0)).into(banner.getImageView());

                    banner.getTracker().trackWithMacros(ad, rid, pid);
                    banner.getBannerAdListener().onShow(banner);
                }
            }
            else{
                banner.setVisibility(View.GONE);
                Log.i(NetworkConstants.LOG_TAG, "BannerViewController showAd fail");
                adListener.onNoAdAvailable(banner);
            }

        }
        catch(Exception e){
            // Failures anywhere above hide the whole banner, even if it was already made visible.
            banner.setVisibility(View.GONE);
            e.printStackTrace();
            Log.e(NetworkConstants.LOG_TAG, "display ad failed");
            adListener.onFail(e);
        }

    }
}
