/*
 * Renders the attached bid into an InterstitialView and reports the showing. A bid with isadm
 * equal to 1 has its markup loaded into the WebView; any other bid has its first URL loaded into
 * the image view with Glide. After rendering, it calls trackWithMacros and onShow. With no bid, it
 * hides the view and calls onNoAdAvailable.
 */
package com.ad.adcaffe.adview.interstitial;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.network.AdLoader;
import com.ad.adcaffe.network.NetworkConstants;
import com.bumptech.glide.Glide;

public class InterstitialViewController {
    private Context              context;
    private Ad              ad;
    private InterstitialView view;

    private AdLoader loader;

    private InterstitialView.InterstitialAdListener listener;

    public InterstitialViewController(Context context, InterstitialView view) {
        this.context = context;
        this.view = view;
        this.listener = view.getInterstitialAdListener();
        loader = new AdLoader(this.context);
    }

    public AdLoader getLoader() {
        return loader;
    }

    public void showAd(InterstitialView view, String showReqID, String mPlacementID) {

        ad=view.getAdDisplayed();

        if (ad != null) {

            if(ad.isadm==1) {
                view.setVisibility(View.VISIBLE);
                view.getImageView().setVisibility(View.GONE);
                view.getImageWebView().setVisibility(View.VISIBLE);
                // A null base URL loads the markup with no origin. The WebView client then keeps
                // the page hidden until loading finishes.
                view.getImageWebView().loadDataWithBaseURL(null, ad.adm, "text/html", "UTF-8", null);
            }else{
                view.setVisibility(View.VISIBLE);
                view.getImageView().setVisibility(View.VISIBLE);
                view.getImageWebView().setVisibility(View.GONE);
                // Only the first URL is used; an empty URL list throws out of showAd.
                Glide.with(context).load(ad.ad.urls.get(0)).into(view.getImageView());
            }



            view.getTracker().trackWithMacros(ad, showReqID, mPlacementID);
            // The listener is read from the view on each call, not taken from the copy stored in
            // this controller.
            view.getInterstitialAdListener().onShow(view);
        } else {
            view.setVisibility(View.GONE);
            Log.i(NetworkConstants.LOG_TAG, "interstitialViewController showAd");
            view.getInterstitialAdListener().onNoAdAvailable(view);
        }

    }

    public void showAdForStoredView(String showReqID, String mPlacementID) {
        showAd(view, showReqID, mPlacementID);
    }

    public Ad getAd() {
        return ad;
    }

}
