package com.ad.adcaffe.adview.splash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.AdcaffeWebViewBridge;
import com.ad.adcaffe.adview.BidRequestListener;
import com.ad.adcaffe.adview.customtabs.WebviewActivity;
import com.ad.adcaffe.adview.utils.AdCaffeView;
import com.ad.adcaffe.adview.utils.AdType;
import com.ad.adcaffe.network.AdCaffeManager;
import com.ad.adcaffe.network.AdLoader;
import com.ad.adcaffe.network.AdRecord;
import com.ad.adcaffe.network.AdTracker;
import com.ad.adcaffe.network.NetworkConstants;
import com.ad.adcaffe.network.TrackCache;
import com.ad.adcaffe.network.UrlBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.UUID;

import net.vallara.ads.adcaffe.R;

public class SplashAd extends AdCaffeView implements AdCaffeAd, AdcaffeWebViewBridge {

    private BidRequestListener mBidRequestListener;

    private AdTracker mTracker;
    private AdLoader mLoader;

    private Gson mGson;

    private SplashAd mSplashAd = this;

    private boolean isAdLoaded;

    private Ad adDisplayed;

    private ImageView ad_icon, imageView;
    private WebView imageWebView;
    private int clickCount = 0;
    private String showReqID = "";
    private int buyerType;
    private double price;
    private String mPlacementID = "";
    private String requestID = "";
    private boolean trackBreaked;
    private boolean videoPlayEnd;

    private CountDownTimer timer;

    private Button close_button;

    public SplashAdController getSplashAdController() {
        return mSplashAdController;
    }

    private SplashAdController mSplashAdController;

    public WebView getImageWebView() {
        return imageWebView;
    }

    private int web_click_count = 0;

    public double getPrice() {
        return price;
    }

    public String getPlacementID() {
        return mPlacementID;
    }

    public String getShowReqID() {
        return showReqID;
    }

    public AdTracker getTracker() {
        return mTracker;
    }

    protected Ad getAdDisplayed() {
        return adDisplayed;
    }

    public ImageView getAdIcon(){
        return ad_icon;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void notifyLoss(String placementId, String buyerName, double price, String ecpm) {

    }

    public interface SplashAdListener {
        void onShow(SplashAd t);

        void onFail(Exception e);

        void onNoAdAvailable(SplashAd t);

        void onClick(SplashAd t);

        void onDismiss(SplashAd t);

        void onLoaded(SplashAd t);

        void onTimerFinish(SplashAd t);
    }


    public SplashAdListener getSplashAdListener() {
        return mSplashAdListener;
    }

    private SplashAdListener mSplashAdListener;

    public void setSplashAdListener(SplashAdListener mSplashAdListener) {
        this.mSplashAdListener = mSplashAdListener;
    }

    public Button getCloseButton() {
        return close_button;
    }

    public SplashAd(Context context) {
        this(context, null);
    }

    public SplashAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = AdType.SPLASH;
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SplashAd(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        type = AdType.SPLASH;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (context == null) throw new NullPointerException("Context cannot be null when Initialize a BannerView");
        mContext = context.getApplicationContext();
        mTracker = new AdTracker(mContext);
        mGson = new Gson();
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setVisibility(GONE);
        mLoader = new AdLoader(mContext);

        View layout = FrameLayout.inflate(context, R.layout.splash_layout, this);
        imageView = layout.findViewById(R.id.splash_image_view);
        imageView.setOnClickListener(mOnclickListener);
        imageWebView = layout.findViewById(R.id.webView);
        imageWebView.getSettings().setJavaScriptEnabled(true);
        imageWebView.getSettings().setAppCacheMaxSize(1024*1024*100);
        imageWebView.getSettings().setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        imageWebView.getSettings().setAllowFileAccess(true);
        imageWebView.getSettings().setAppCacheEnabled(true);
        imageWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        imageWebView.getSettings().setDomStorageEnabled(true);
        imageWebView.setWebViewClient(webViewClient);
        imageWebView.addJavascriptInterface(this, "adcaffejava");
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            imageWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        ad_icon = layout.findViewById(R.id.splash_ad_icon);
        ad_icon.setVisibility(View.INVISIBLE);

        close_button = layout.findViewById(R.id.splash_close_button);
        close_button.setOnClickListener(onCloseButtonClickListener);
        close_button.setVisibility(View.INVISIBLE);

        FrameLayout parent = layout.findViewById(R.id.splash_parent);
        if(AdCaffeManager.screenWidthPx != 0 && AdCaffeManager.screenHeightPx != 0){
            parent.setLayoutParams(new FrameLayout.LayoutParams(AdCaffeManager.screenWidthPx, AdCaffeManager.screenHeightPx));
        } else {
            try {
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getMetrics(dm);
                parent.setLayoutParams(new FrameLayout.LayoutParams(dm.widthPixels, dm.heightPixels));
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }


    private void landByDeepLink() {
        landByDeepLink("");
    }

    private void landByDeepLink(String url) {

        try {
            ArrayList<String> clickTrackers = UrlBuilder.getClickTrackers(adDisplayed);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adDisplayed.ad.deeplink));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            for (String str : clickTrackers) {
                mTracker.trackClick(str, adDisplayed.redirect);
            }
            mTracker.trackOpenApp(adDisplayed);
        } catch (Exception e)
        {
            mTracker.trackOpenFallback(adDisplayed);

            Log.e(NetworkConstants.LOG_TAG, "No app can handle deep link.");
            e.printStackTrace();

            if(TextUtils.isEmpty(url))
                landByUrl();
            else {
                landWebUrl(url);
            }
        }
    }

    private void landByUrl() {
        ArrayList<String> clickTrackers = UrlBuilder.getClickTrackers(adDisplayed);

        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra.url", Uri.parse(adDisplayed.ad.ctaurl).toString());
        mContext.startActivity(intent);

        for (String str : clickTrackers) {
            mTracker.trackClick(str, adDisplayed.redirect);
        }
    }

    private void landWebUrl(String url) {
        Log.i("adcaffe", "Redirect to" + url);
        if(web_click_count == 0) {
            ArrayList<String> clickTrackers = UrlBuilder.getClickTrackers(adDisplayed);
            for (String str : clickTrackers) {
                mTracker.trackClick(str, adDisplayed.redirect);
            }
            web_click_count++;
        }
        Intent intent = new Intent(mContext, WebviewActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra.url", url);
        mContext.startActivity(intent);

    }

    public void fetchServerBid() {

        try {
            AdRecord adRecord = TrackCache.getInstance().takeFourth(mPlacementID);
            if (adRecord == null) {
                mBidRequestListener.onFail(new Exception("No splash ad bid"));
            } else {
                Ad ad = adRecord.getAd();
                adDisplayed = ad;
                price = ad.price;
                buyerType = ad.buyertype;
                requestID = adRecord.getKey();
                mBidRequestListener.onResponse(mSplashAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mBidRequestListener.onFail(e);
        }
    }

    public void  preload() {
        isAdLoaded = false;
        if (adDisplayed == null) {
            Log.e(NetworkConstants.LOG_TAG, "Bid not attached. Call requestBid() before preload.");
            mSplashAdListener.onFail(new Exception("Bid not attached"));
            return;
        }

        if (adDisplayed.buyertype == 1) {
            buyerType = 1;
            isAdLoaded = true;
            price = adDisplayed.price;
            mSplashAdListener.onLoaded(mSplashAd);
        } else if (adDisplayed.buyertype == 2) {
            buyerType = 2;
            isAdLoaded = true;
            price = adDisplayed.price;
            mTracker.trackNurls(adDisplayed);
            mSplashAdListener.onLoaded(mSplashAd);
        } else if (adDisplayed.buyertype == 3){
            buyerType = 3;
            isAdLoaded = true;
            price = adDisplayed.price;
            mSplashAdListener.onLoaded(mSplashAd);

        }
        if (!isAdLoaded) {
            mSplashAdListener.onFail(new Exception("Load splash ad fail"));
        }

    }

    public void release() {
        adDisplayed = null;
        price = 0;
        isAdLoaded = false;
        clickCount = 0;
        web_click_count = 0;
        mPlacementID = "";
        trackBreaked = false;
        videoPlayEnd = false;
        if (timer != null) {
            timer.cancel();
        }
    }


    public void requestBid(String placementId, BidRequestListener listener) {
        mBidRequestListener = listener;
        mPlacementID = placementId;
        fetchServerBid();
    }

    public void startTimer() {
        timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSplashAd.getCloseButton().setText(millisUntilFinished / 1000 + "秒|跳过");
            }

            @Override
            public void onFinish() {
                mSplashAdListener.onTimerFinish(mSplashAd);
            }
        }.start();
    }
    public void showAd(ViewGroup container) {
        if (!isAdLoaded) {
            Log.e(NetworkConstants.LOG_TAG, "No Ad Loaded. Please load Ad before invoke show method.");
            mSplashAdListener.onNoAdAvailable(mSplashAd);
            return;
        }

        showReqID = UUID.randomUUID().toString();

        try {
            int screenHeightPixel = AdCaffeManager.getInstance(mContext).getScreenHeight();
            int screenWidthPixel = AdCaffeManager.getInstance(mContext).getScreenWidth();
            mTracker.reportEvent(0, screenWidthPixel, screenHeightPixel,showReqID, mPlacementID);

            if (mSplashAdController == null) {
                mSplashAdController = new SplashAdController(mContext, this);
            }

            Log.e(NetworkConstants.LOG_TAG, "buyertype" + adDisplayed.buyertype);
            if (buyerType == 1) {
                mSplashAdController.showAd(mSplashAd, showReqID, mPlacementID, container);
            } else if (buyerType == 2) {
                mSplashAdController.showAd(mSplashAd, showReqID, mPlacementID, container);
            } else
            if (buyerType == 3)
                mSplashAdController.showAd(mSplashAd, showReqID,  mPlacementID, container);
            else {
                Log.e(NetworkConstants.LOG_TAG, "buyertype:" + adDisplayed.buyertype + ",");
                mSplashAdListener.onNoAdAvailable(mSplashAd);
            }

        } catch (Exception e) {

            e.printStackTrace();
            Log.e(NetworkConstants.LOG_TAG, "Internal error when showing interstitial ad");
            mSplashAdListener.onFail(e);
        }
    }


    /**
     * 开屏广告webview Client
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.i("AdCaffe2", "ssl error");
            handler.cancel();

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            // When the ad web view is clicked, we redirect the url
            if (adDisplayed.ad.deeplink != null && adDisplayed.ad.deeplink.length() > 1) {
                landByDeepLink(s);
            } else {
                landWebUrl(s);
            }
            if(!videoPlayEnd && !trackBreaked) {
                trackBreaked = true;
                mTracker.trackBreak(adDisplayed);
            }
            mSplashAdListener.onClick(mSplashAd);
            return true;
        }
    };

    View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                if(adDisplayed != null && clickCount == 0) {

                    if (adDisplayed.buyertype == 3 && adDisplayed.buyerid == 1){
                        if( adDisplayed.ad.ctaurl != null && adDisplayed.ad.ctaurl.length() > 0) {
                            ArrayList<String> clickTrackers = UrlBuilder.getClickTrackers(adDisplayed);
                            Intent intent = new Intent(mContext, WebviewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("extra.url", Uri.parse(adDisplayed.ad.ctaurl).toString());
                            mContext.startActivity(intent);

                            for (String str : clickTrackers) {
                                mTracker.trackClick(str, adDisplayed.redirect);
                            }
                        }
                    } else if (adDisplayed.buyertype == 3 ) {
                        if ((adDisplayed.ad.ctaurl != null && URLUtil.isHttpUrl(adDisplayed.ad.ctaurl) || URLUtil.isHttpsUrl(adDisplayed.ad.ctaurl))) {
                            ArrayList<String> clickTrackers = UrlBuilder.getClickTrackers(adDisplayed);
                            Intent intent = new Intent(mContext, WebviewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("extra.url", Uri.parse(adDisplayed.ad.ctaurl).toString());
                            mContext.startActivity(intent);

                            for (String str : clickTrackers) {
                                mTracker.trackClick(str, adDisplayed.redirect);
                            }
                        }
                    } else if (adDisplayed.buyertype == 1) {
                        if (adDisplayed.ad.deeplink != null && adDisplayed.ad.deeplink.length() > 1) {
                            landByDeepLink();
                        } else {
                            landByUrl();
                        }
                    } else if (adDisplayed.buyertype == 2) {
                        if (adDisplayed.ad.deeplink != null && adDisplayed.ad.deeplink.length() > 1) {
                            landByDeepLink();
                        } else {
                            landByUrl();
                        }
                    }
                    mSplashAdListener.onClick(mSplashAd);
                    clickCount++;
                }
            }catch (Exception e){
                e.printStackTrace();
                mSplashAdListener.onFail(e);
            }

        }
    };

    private AdLoader.AdListener loaderListener = new AdLoader.AdListener() {
        @Override
        public void onFailed(Exception e) {
            mBidRequestListener.onFail(e);
        }

        @Override
        public void onSuccess(Ad ad) {
            try {
                adDisplayed = ad;
                price = ad.price;
                buyerType = ad.buyertype;
                mBidRequestListener.onResponse(mSplashAd);
            } catch (Exception e) {
                e.printStackTrace();
                mBidRequestListener.onFail(e);
            }

        }
    };

    private View.OnClickListener onCloseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!videoPlayEnd && !trackBreaked) {
                trackBreaked = true;
                mTracker.trackBreak(adDisplayed);
            }
            mSplashAdListener.onDismiss(mSplashAd);
            timer.cancel();
        }
    };

    @Override
    @JavascriptInterface
    public void onPlayEnd() {
        videoPlayEnd = true;
        getTracker().trackEnd(getAdDisplayed());
    }

    @Override
    @JavascriptInterface
    public void showClose() {

    }
}
