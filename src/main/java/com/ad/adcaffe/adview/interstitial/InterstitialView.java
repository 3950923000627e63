/*
 * Interstitial ad view that holds one bid at a time and moves it through request, preload and
 * show. requestBid stores the listener and placement and takes a cached record for that placement.
 * preload marks the bid loaded according to its buyer type and reports onLoaded. showAd reports a
 * show event and starts InterstitialActivity, handing it this view through a static field. The
 * helper classes in this package share its package-private fields, and a JavaScript bridge lets
 * page script pause or resume video and drive the activity's spinner and countdown.
 */
package com.ad.adcaffe.adview.interstitial;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.AdcaffeWebViewBridge;
import com.ad.adcaffe.adview.BidRequestListener;
import com.ad.adcaffe.adview.utils.AdCaffeView;
import com.ad.adcaffe.adview.utils.AdType;
import com.ad.adcaffe.download.AdClickHandler;
import com.ad.adcaffe.network.AdCaffeManager;
import com.ad.adcaffe.network.AdLoader;
import com.ad.adcaffe.network.AdRecord;
import com.ad.adcaffe.network.AdTracker;
import com.ad.adcaffe.network.AdWebLoader;
import com.ad.adcaffe.network.NetworkConstants;
import com.ad.adcaffe.network.TrackCache;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.UUID;

import net.vallara.ads.adcaffe.R;

public class InterstitialView extends AdCaffeView implements AdCaffeAd, AdcaffeWebViewBridge {

    /**
     * Lifecycle callbacks. preload, showAd and the controller call the listener without a null
     * check, so set it before calling them.
     */
    public interface InterstitialAdListener {
        void onFail(Exception e);

        void onLoaded(InterstitialView view);

        void onShow(InterstitialView view);

        void onClick(InterstitialView view);

        void onDismiss(InterstitialView view);

        void onNoAdAvailable(InterstitialView view);
    }

    /**
     * The activity currently showing this view, set through setActivity. The JavaScript callbacks
     * do nothing while it is null.
     */
    private InterstitialActivity activity;

    private Gson                      mGson;
    private InterstitialViewController mInterstitialViewController;

    private ImageButton        close_button;
    private ImageView          imageView;
    WebView                    imageWebView;
    private Button             timer_image;

    private ImageView   progressBarImage;
    RelativeLayout      progressBarContainer;
    TextView            info;
    private AdWebLoader mHelper;

    /**
     * The attached bid. fetchServerBid, LoaderResultListener or setAdDisplayed set it, and release
     * clears it. Click handling ignores input while it is null, and preload reports failure.
     */
    Ad       adDisplayed;
    BidRequestListener mBidRequestListener;

    private AdLoader  mLoader;

    InterstitialAdListener mInterstitialAdListener;
    private AdTracker mTracker;
    AdClickHandler    mDownloadClickHelper;

    /**
     * Both are copied from the attached bid. buyerType picks the branch in preload and showAd.
     */
    double price;
    int    buyerType;

    /**
     * Self reference that the helper classes pass to the listeners.
     */
    InterstitialView mInterstitialView = this;

    /**
     * Taps on the image handled for the current ad; AdClickListener acts only while it is zero.
     */
    int clickCount = 0;

    /**
     * A new random UUID on each showAd call, sent with the show event and reused by
     * showPreloadedAd.
     */
    private String showReqID = "";
    private String mPlacementID = "";

    private boolean isAdChoiceClicked = false;
    private boolean isAdLoaded        = false;

    private String requestID = "";

    /**
     * Field initializers run before the constructor body, so these helpers get this view before
     * init; they only read its fields when called.
     */
    View.OnClickListener mOnclickListener = new AdClickListener(this);
    private AdLoader.AdListener loaderListener = new LoaderResultListener(this);
    public WebViewClient     webViewClient = new AdWebViewClient(this);

    public InterstitialView(Context context) {
        this(context, null);
    }

    public InterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.type = AdType.INTERSTITIAL;
        init(context, attrs);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public InterstitialView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.type = AdType.INTERSTITIAL;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Rejects a null context before any field is built.
        if (context == null) {
            throw new NullPointerException("Context cannot be null when Initialize a BannerView");
        }

        // Trackers, loaders and activity starts use the application context; the passed context is
        // still used to inflate the layout.
        mContext = context.getApplicationContext();

        mTracker = new AdTracker(mContext);
        mGson = new Gson();

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // Stays hidden until the controller's showAd makes it visible.
        setVisibility(View.GONE);

        mLoader = new AdLoader(mContext);

        mDownloadClickHelper = new AdClickHandler(mContext, mTracker);

        // Any exception while inflating or configuring the views leaves isInitSuccess false, which
        // makes requestBid, preload and showAd fail early.
        try {

            View imageContainer = FrameLayout.inflate(context, R.layout.interstitial_layout, this);

            imageView = (ImageView) imageContainer.findViewById(R.id.interstitial_View);
            imageView.setOnClickListener(mOnclickListener);

            imageWebView = (WebView) imageContainer.findViewById(R.id.interstitial_webview);
            final WebSettings webSettings = imageWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // 100*1024*1024 caps the app cache at 100 MiB.
            webSettings.setAppCacheMaxSize(100*1024*1024);
            webSettings.setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
            webSettings.setAllowFileAccess(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDomStorageEnabled(true);

            imageWebView.setWebViewClient(webViewClient);
            imageWebView.setVerticalScrollBarEnabled(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                imageWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }

            // Exposes this object's @JavascriptInterface methods to page script under the name
            // adcaffejava.
            imageWebView.addJavascriptInterface(this, "adcaffejava");

            close_button = (ImageButton) imageContainer.findViewById(R.id.interstitial_close_button);

            timer_image = (Button) imageContainer.findViewById(R.id.interstitial_timer_image);

            progressBarImage = (ImageView) imageContainer.findViewById(R.id.progress_image);

            info = (TextView) imageContainer.findViewById(R.id.progress_info);

            progressBarContainer = (RelativeLayout) imageContainer.findViewById(R.id.progress_bar_container);
            // A failure to load the spinner image is only logged and does not fail init.
            try {
                Glide.with(mContext).load(R.drawable.loading).into(progressBarImage);
            } catch (Exception ee) {
                ee.printStackTrace();
            }

            isInitSuccess = true;

        } catch (Exception e) {

            e.printStackTrace();
            isInitSuccess = false;

        }

    }

    public void cancelHandlerCallback() {
        if (mHelper != null) {
            mHelper.cancelTimeout();
        }
    }

    /**
     * The do-while(false) acts as a block that can be broken out of. A missing record breaks out
     * with an error, success returns early, and an exception falls through; both failure paths end
     * in one onFail call.
     */
    public void fetchServerBid() {

        Exception errorInfo = null;

        do {
            try {

                // A null record from the cache for this placement is treated as having no bid.
                AdRecord adRecord = TrackCache.getInstance().takeSecond(mPlacementID);
                if (adRecord == null) {
                    errorInfo = new Exception("No interstitial ad bid");
                    break;
                }

                Ad bidInfo = adRecord.getAd();

                adDisplayed = bidInfo;
                price = bidInfo.price;
                buyerType = bidInfo.buyertype;
                requestID = adRecord.getKey();
                // mBidRequestListener must already be set; requestBid sets it before calling this.
                mBidRequestListener.onResponse(mInterstitialView);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                errorInfo = e;
            }

        } while (false);

        // errorInfo is set on both failure paths, so onFail never receives null here.
        mBidRequestListener.onFail(errorInfo);
    }

    protected Ad getAdDisplayed(){
        return adDisplayed;
    }

    public ImageButton getCloseButton() {
        return close_button;
    }

    public AdWebLoader getHelper() {
        return mHelper;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public WebView getImageWebView() {
        return imageWebView;
    }

    public InterstitialAdListener getInterstitialAdListener() {
        return mInterstitialAdListener;
    }

    public double getPrice() {
        return price;
    }

    public Button getTimer_image() {
        return timer_image;
    }

    public AdTracker getTracker() {
        return mTracker;
    }

    public String getmPlacementID() {
        return mPlacementID;
    }

    public void hideProgressSpinner() {
        progressBarImage.setVisibility(View.GONE);
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    public void loadAd(String s) {

    }

    public void notifyLoss(String id, String reason, double price, String origin) {

    }

    @Override
    @JavascriptInterface
    public void onPlayEnd() {
        Log.i("adcaffe", "onPlayEnd");
        if (activity != null) {
            activity.showProgressSpinner();
        }
    }

    @JavascriptInterface
    public void pauseVideo() {
        try {
            Runnable run = new PauseVideoRunnable(this);
            // Page script calls this on the WebView's bridge thread rather than the UI thread, so
            // the loadUrl work is posted to the view.
            imageWebView.post(run);
            Log.i(NetworkConstants.LOG_TAG, "pause web view video");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void preload() {

        // An init failure is reported as onFail here, not onNoAdAvailable.
        if (!isInitSuccess) {
            Log.e(NetworkConstants.LOG_TAG, "Interstitial View init failed.");
            mInterstitialAdListener.onFail(new Exception("interstitial view init failed"));
            return;
        }

        if (adDisplayed != null) {

            // Buyer types 1 and 3 are only marked loaded; type 2 also calls trackNurls for the bid
            // before onLoaded.
            if (adDisplayed.buyertype == 1) {
                buyerType = 1;
                isAdLoaded = true;
                mInterstitialAdListener.onLoaded(mInterstitialView);
            } else if (adDisplayed.buyertype == 2 ){

                buyerType = 2;
                isAdLoaded = true;
                mTracker.trackNurls(adDisplayed);
                mInterstitialAdListener.onLoaded(mInterstitialView);

            } else if (adDisplayed.buyertype == 3){

                buyerType = 3;
                isAdLoaded = true;
                mInterstitialAdListener.onLoaded(mInterstitialView);
            }

            // With a buyer type other than 1, 2 or 3, isAdLoaded keeps its old value. A fresh or
            // released view has it false and reports onFail.
            if (!isAdLoaded) {
                mInterstitialAdListener.onFail(new Exception("Load interstitial ad fail"));
            }

        } else {
            Log.e(NetworkConstants.LOG_TAG, "Bid not attached. Call requestBid() before preload.");
            mInterstitialAdListener.onFail(new Exception("Bid not attached"));
        }

    }

    /**
     * Clears the bid, click count, info text and both listeners so the view can take a new bid.
     * buyerType, the placement and showReqID are left as they were.
     */
    public void release() {
        mInterstitialView.hideProgressSpinner();
        adDisplayed = null;
        price = 0.0;
        isAdLoaded = false;
        clickCount = 0;
        requestID = "";
        info.setText("");
        mInterstitialAdListener = null;
        mBidRequestListener = null;
    }

    /**
     * Stores the listener and placement, then looks up a cached bid synchronously, so the listener
     * hears onResponse or onFail before this returns.
     */
    public void requestBid(String placementId, BidRequestListener listener) {

        if (!isInitSuccess) {
            Log.e(NetworkConstants.LOG_TAG, "Interstitial View init failed.");
            listener.onFail(new Exception("interstitial view init failed"));
            return;
        }

        mBidRequestListener = listener;
        mPlacementID = placementId;

        fetchServerBid();
    }

    @JavascriptInterface
    public void resumeVideo() {

        try {
            Runnable run = new ResumeVideoRunnable(this);
            imageWebView.post(run);
            Log.i(NetworkConstants.LOG_TAG, "resume web view video");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setActivity(InterstitialActivity activity) {
        this.activity = activity;
    }

    public void setAdDisplayed(Ad ad){
        this.adDisplayed = ad;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setInterstitialAdListener(InterstitialAdListener mInterstitialAdListener) {
        this.mInterstitialAdListener = mInterstitialAdListener;
    }

    public void setRedirectHint(final String s) {
        info.setText(s);
    }

    public void showAd() {

        // This check comes before the show event is reported, so showing without a loaded ad sends
        // nothing to the tracker.
        if (!isAdLoaded) {
            Log.e(NetworkConstants.LOG_TAG, "No Ad Loaded. Please load Ad before invoke show method.");
            mInterstitialAdListener.onNoAdAvailable(mInterstitialView);
            return;
        }

        showReqID = UUID.randomUUID().toString();

        try {

            int screenHeight = AdCaffeManager.getInstance(mContext).getScreenHeight();
            int screenWidth = AdCaffeManager.getInstance(mContext).getScreenWidth();

            // Reports event code 0 with the screen width and height, the new show ID and the
            // placement.
            mTracker.reportEvent(0, screenWidth, screenHeight,
                    showReqID, mPlacementID);

            if (!isInitSuccess) {
                Log.e(NetworkConstants.LOG_TAG, "Interstitial View init failed.");
                mInterstitialAdListener.onNoAdAvailable(mInterstitialView);
                return;
            }

            if (!isAdLoaded) {
                Log.e("AdCaffe2", "No Ad Loaded. Please load Ad before invoke show method.");
                mInterstitialAdListener.onNoAdAvailable(mInterstitialView);
                return;
            }

            // The controller is created once and reused, and it captures the listener that is
            // current when it is created.
            if (mInterstitialViewController == null) {
                mInterstitialViewController = new InterstitialViewController(mContext, mInterstitialView);
            }

            Log.e(NetworkConstants.LOG_TAG, "buyertype" + adDisplayed.buyertype);

            // All three supported buyer types start the same activity. An Intent cannot carry a
            // View, so the view travels through InterstitialActivity's static field. NEW_TASK is
            // required because mContext is the application context, not an activity.
            if (buyerType == 1) {

                InterstitialActivity.interstitialView = mInterstitialView;
                Intent intent = new Intent(mContext, InterstitialActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            } else if (buyerType == 2){

                InterstitialActivity.interstitialView = mInterstitialView;
                Intent intent = new Intent(mContext, InterstitialActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            } else if (buyerType ==3){

                InterstitialActivity.interstitialView = mInterstitialView;
                Intent intent = new Intent(mContext, InterstitialActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);


            } else {

                Log.e(NetworkConstants.LOG_TAG, "buyertype:" + adDisplayed.buyertype + "," + "");

                mInterstitialAdListener.onNoAdAvailable(mInterstitialView);
                return;
            }

        } catch (Exception e) {
            // Exceptions while reporting or starting the activity go to onFail, whereas the checks
            // above use onNoAdAvailable.
            e.printStackTrace();
            Log.e(NetworkConstants.LOG_TAG, "Internal error when showing interstitial ad");
            mInterstitialAdListener.onFail(e);
        }

    }

    /**
     * Called from page script. It hides the activity's spinner and does not touch the close
     * button.
     */
    @Override
    @JavascriptInterface
    public void showClose() {
        Log.i("adcaffe", "showClose");
        if (activity != null) {
            activity.hideProgressSpinner();
        }
    }

    /**
     * rid is passed to the controller as the placement ID, and showReqID comes from the last
     * showAd call.
     */
    public void showPreloadedAd(String rid) {

        if (mInterstitialViewController == null) {
            mInterstitialViewController = new InterstitialViewController(mContext, mInterstitialView);
        }

        mInterstitialViewController.showAdForStoredView(showReqID, rid);
    }

    public void showProgressSpinner() {
        progressBarImage.setVisibility(View.VISIBLE);
    }

    /**
     * Called from page script; it passes the time value to the activity's countdown and does
     * nothing while no activity is set.
     */
    @JavascriptInterface
    public void startCountDownCloseButton(long time) {

        Log.i("adcaffe", "startCountDownCloseButton");

        if (activity != null) {
            activity.startCountdown(time);
        }

    }

    public void stopRedirectLoading() {
        if (mHelper != null) {
            mHelper.stopLoading();
        }
    }
}
