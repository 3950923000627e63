package com.ad.adcaffe.adview.native_ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.BidRequestListener;
import com.ad.adcaffe.download.AdClickHandler;
import com.ad.adcaffe.network.AdRecord;
import com.ad.adcaffe.network.AdTracker;
import com.ad.adcaffe.network.NetworkConstants;
import com.ad.adcaffe.network.TrackCache;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A native ad of the network. requestBid takes the bid the server won for the placement from
 * TrackCache, preload marks it loaded, and the host app draws its title, texts, icon and image
 * (or its HTML markup in a WebView) and hands the views to registerViewForInteraction, which
 * counts the show and handles clicks.
 */
public class AdCaffeNativeAd implements AdCaffeAd {
    private final Context mContext;
    private final AdTracker mTracker;
    private final AdClickHandler mDownloadClickHelper;
    private NativeAdAdapter mAdapter;
    private NativeAdManager.NativeAdListener mListener;
    private Ad adDisplayed;
    private String mPlacementID = "";
    private double price;
    private boolean isShown;
    private int clickCount;

    public AdCaffeNativeAd(Context context) {
        mContext = context.getApplicationContext();
        mTracker = new AdTracker(mContext);
        mDownloadClickHelper = new AdClickHandler(mContext, mTracker);
    }

    public void setAdapter(NativeAdAdapter adapter) {
        mAdapter = adapter;
    }

    public void setListener(NativeAdManager.NativeAdListener listener) {
        mListener = listener;
    }

    public Ad getAd() {
        return adDisplayed;
    }

    public double getPrice() {
        return price;
    }

    public void requestBid(String placementID, BidRequestListener listener) {
        mPlacementID = placementID;
        AdRecord record = TrackCache.getInstance().takeThird(placementID);
        if (record == null) {
            listener.onFail(new Exception("No native ad bid"));
            return;
        }
        adDisplayed = record.getAd();
        price = adDisplayed.price;
        listener.onResponse(this);
    }

    /**
     * Buyer types 1 to 3 can be shown; type 2 also fires its win notices here.
     */
    public void preload() {
        if (adDisplayed == null) {
            Log.e(NetworkConstants.LOG_TAG, "Bid not attached. Call requestBid() before preload.");
            mListener.onFail(new Exception("Bid not attached"));
        } else if (adDisplayed.buyertype < 1 || adDisplayed.buyertype > 3) {
            mListener.onFail(new Exception("Load native ad fail"));
        } else {
            mTracker.trackNurls(adDisplayed);
            mListener.onAdLoaded(this);
        }
    }

    public String getIconUrl() {
        return adDisplayed.ad.icon;
    }

    public String getImageUrl() {
        return adDisplayed.ad.urls == null || adDisplayed.ad.urls.isEmpty() ? null : adDisplayed.ad.urls.get(0);
    }

    public String getAdTitle() {
        return adDisplayed.ad.title;
    }

    public String getDesc() {
        return adDisplayed.ad.description;
    }

    public String getCall_to_action() {
        return adDisplayed.ad.cta;
    }

    /**
     * The first registration counts the show. Like the network's banner and interstitial, only
     * the first tap on the clickable views opens the ad; a link followed in the HTML markup opens
     * each time. Only the first tap or link counts as the click.
     */
    public void registerViewForInteraction(View container, ImageView image, ImageView icon, WebView webView,
                                           ImageView progress, ArrayList<View> clickables) {
        if (clickables != null) {
            for (View view : clickables) {
                view.setOnClickListener(v -> {
                    if (clickCount++ == 0) {
                        mDownloadClickHelper.handleImageClick(adDisplayed, null);
                        mListener.onAdClick();
                    }
                });
            }
        }
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean first = clickCount++ == 0;
                    if (first) {
                        mListener.onAdClick();
                    }
                    return mDownloadClickHelper.handleWebViewClick(adDisplayed, url, first);
                }
            });
        }
        if (!isShown) {
            isShown = true;
            mTracker.trackWithMacros(adDisplayed, UUID.randomUUID().toString(), mPlacementID);
            mListener.onShow();
        }
    }

    public void notifyLoss(String buyerId, String code, double topPrice, String requestId) {
    }
}
