/*
 * Rewarded video ad view that takes a cached bid, reports it loaded, and shows it in
 * RewardedVideoActivity. The usual order is requestBid, which pulls an AdRecord for the placement
 * from TrackCache, then preload, which checks the bid's buyer type and reports onLoaded, then
 * showAd, which hands this view to the activity through its static field and starts it. The
 * activity then calls showPreloadedAd, and the page in the WebView calls back through the script
 * methods here, which forward to the activity to drive the countdown, close button and reward.
 * release resets the ad state when the activity is destroyed.
 */
package com.ad.adcaffe.adview.rewardedvideo;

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
import com.ad.adcaffe.adview.AdcaffeRewardedVideoWebViewBridge;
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

public class RewardedVideoView extends AdCaffeView implements AdCaffeAd, AdcaffeRewardedVideoWebViewBridge {
    /**
     * Tracks rewards, breaks, nurls and show events for the shown ad.
     */
    private AdTracker tracker;
    RewardedVideoView self = this;
    RewardedvideoAdListener listener;
    BidRequestListener bidListener;
    private AdLoader bidManager;
    private AdWebLoader helper;
    private Gson gson;
    /**
     * Key of the cached record taken in fetchServerBid; cleared by release.
     */
    private String bidToken = "";
    private ImageButton closeButton;
    private ImageView imageView;
    private Button timerImage;
    private WebView webView;
    private ImageView progressImage;
    RelativeLayout progressContainer;
    private RewardedVideoActivity activity;
    AdClickHandler downloader;
    /**
     * Ad from the cached bid; set by fetchServerBid or setAdDisplayed, read by the click listener
     * and the activity, and cleared by release.
     */
    Ad adDisplayed;
    /**
     * Counts taps on the ad image; AdClickListener acts only while it is 0.
     */
    int clickCount = 0;
    TextView progressInfo;
    /**
     * New random id made by each showAd call and passed both to the show event and to the shower.
     */
    private String requestId = "";
    private String placementId = "";
    /**
     * Created on first need in showAd or showPreloadedAd and kept for later shows.
     */
    private RewardedVideoAdShower player;
    private boolean bidAttached = false;
    /**
     * Set by preload for a known buyer type; showAd will not show until it is true.
     */
    private boolean adLoaded = false;
    int buyerType;
    double price;
    /**
     * When true, a finishing countdown grants the reward if not given yet, and onRestart restarts
     * the countdown.
     */
    public boolean closeOnTimeout=false;
    /**
     * Set by the activity's onRewardEarned so the countdown timers do not grant the reward again.
     */
    public boolean rewardCompleted=false;
    /**
     * These listeners are built by field initializers, which run before the constructor body calls
     * init, so init can attach them to the image and web views.
     */
    View.OnClickListener clickListener = new AdClickListener(this);
    private AdLoader.AdListener fetchCallback = new RewardedVideoLoadListener(this);
    public WebViewClient webClient = new RewardedVideoWebViewClient(this);

    public RewardedVideoView(Context context) {
        this(context, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RewardedVideoView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        type = AdType.REWARDEDVIDEO;
        init(context, attrs);
    }

    public RewardedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        type = AdType.REWARDEDVIDEO;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The application context is taken from this argument, so null is rejected first.
        if (context == null) {
            throw new NullPointerException("Context cannot be null when Initialize a BannerView");
        }
        // Helpers below are built on the application context rather than the passed one.
        mContext = context.getApplicationContext();
        tracker = new AdTracker(mContext);
        gson = new Gson();

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        setVisibility(GONE);

        bidManager = new AdLoader(mContext);
        downloader = new AdClickHandler(mContext, tracker);

        try {
            // Inflates the layout into this view; any failure in this block marks init failed,
            // after which preload, requestBid and showAd refuse to work.
            View rootView = FrameLayout.inflate(context, R.layout.rewardedvideo_layout, this);
            imageView = (ImageView) rootView.findViewById(R.id.rewardedvideo_View);
            imageView.setOnClickListener(clickListener);

            webView = (WebView) rootView.findViewById(R.id.rewardedvideo_webview);
            webView.getSettings().setJavaScriptEnabled(true);
            // Allows up to 100 MB: 100*1024*1024 = 104857600 bytes.
            webView.getSettings().setAppCacheMaxSize(100*1024*1024);
//webview缓存路径设置
            webView.getSettings().setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
//允许webview对文件 的操作
            webView.getSettings().setAllowFileAccess(true);
//开启APPCche功能
            webView.getSettings().setAppCacheEnabled(true);

            // Default mode uses cached content when it is valid and the network otherwise.
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setDomStorageEnabled(true);//启用或禁用DOM缓存
            webView.setWebViewClient(webClient);
            webView.setVerticalScrollBarEnabled(false);

            // setMediaPlaybackRequiresUserGesture exists from API 17, so the call is guarded;
            // turning it off lets the page start the video without a tap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            // Exposes this view to page scripts as adcaffejava; only methods marked
            // @JavascriptInterface are callable, and they run off the UI thread.
            webView.addJavascriptInterface(this, "adcaffejava");

            closeButton = (ImageButton) rootView.findViewById(R.id.rewardedvideo_close_button);
            timerImage = (Button) rootView.findViewById(R.id.rewardedvideo_timer_image);
            progressImage = (ImageView) rootView.findViewById(R.id.progress_image);
            progressInfo = (TextView) rootView.findViewById(R.id.progress_info);
            progressContainer = (RelativeLayout) rootView.findViewById(R.id.progress_bar_container);
            // A failure to load the spinner image is logged and does not fail init.
            try {
                Glide.with(mContext)
                        .load(Integer.valueOf(R.drawable.loading))
                        .into(progressImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isInitSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isInitSuccess = false;
        }

    }

    public void cancelHandlerCallback() {
        if (helper != null) {
            helper.cancelTimeout();
        }
    }

    public void fetchServerBid() {
        try {
            // Takes the stored record for this placement from the cache; with none, the bid
            // listener gets onFail and no ad is set.
            AdRecord myRecord = TrackCache.getInstance().takeFifth(placementId);
            if (myRecord == null) {
                bidListener.onFail(new Exception("No reward video ad bid"));
                return;
            }
            // Copies price and buyer type from the ad for getPrice and preload; the record key
            // becomes bidToken.
            adDisplayed = myRecord.getAd();
            price = adDisplayed.price;
            buyerType = adDisplayed.buyertype;
            bidToken = myRecord.getKey();
            bidListener.onResponse(self);
        } catch (Exception e) {
            e.printStackTrace();
            bidListener.onFail(e);
        }
    }

    protected Ad getAdDisplayed() {
        return adDisplayed;
    }

    public ImageButton getCloseButton() {
        return closeButton;
    }

    public AdWebLoader getHelper() {
        return helper;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public WebView getImageWebView() {
        return webView;
    }

    public double getPrice() {
        return price;
    }

    public RewardedvideoAdListener getRewardedvideoAdListener() {
        return listener;
    }

    public Button getTimer_image() {
        return timerImage;
    }

    public AdTracker getTracker() {
        return tracker;
    }

    public String getmPlacementID() {
        return placementId;
    }

    public void hideProgressSpinner() {
        progressImage.setVisibility(View.GONE);
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void loadAd(String str) {
    }

    public void notifyLoss(String buyerID, String currency, double fbprice, String reason) {
    }

    /**
     * Called by the page when the video ends; the activity cancels the countdown and stops
     * closeAndReport from tracking a break.
     */
    @JavascriptInterface
    public void onPlayEnd() {
        if (activity != null) {
            activity.cancelCountDown();
        }
    }

    /**
     * Called by the page to grant the reward; the activity sets rewardCompleted and posts the
     * reward steps to the UI thread.
     */
    @JavascriptInterface
    public void onReward() {
        Log.i("adcaffe", "onReward");
        Log.i("12222", "on onReward");
        if (activity != null) {
            activity.onRewardEarned();
        }
    }

    /**
     * Runs the page's pauseVideo script function; errors are printed and ignored.
     */
    @JavascriptInterface
    public void pasueVideo() {
        try {
            webView.loadUrl("javascript:pauseVideo()");
            Log.i("12222", "pause web view video");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void preload() {
        if (!isInitSuccess) {
            Log.e(NetworkConstants.LOG_TAG, "Rewardedvideo View init failed.");
            listener.onFail(new Exception("rewardedvideo view init failed"));
            return;
        }
        // Buyer types 1, 2 and 3 mark the ad loaded, with type 2 tracking its nurls first; for any
        // other type adLoaded is not set here, and if it is still false the listener gets onFail.
        if (adDisplayed != null) {
            if(adDisplayed.buyertype==1){
                buyerType = 1;
                adLoaded = true;
                listener.onLoaded(self);
            }else if(adDisplayed.buyertype==2){
                buyerType = 2;
                adLoaded = true;
                tracker.trackNurls(adDisplayed);
                listener.onLoaded(self);
            }
            else if(adDisplayed.buyertype==3){
                buyerType = 3;
                adLoaded = true;
                listener.onLoaded(self);
            }
            if(!adLoaded){
                listener.onFail(new Exception("Load rewardedvideo ad fail"));
            }
            return;
        }
        else {
            Log.e(NetworkConstants.LOG_TAG, "Bid not attached. Call requestBid() before preload.");
            listener.onFail(new Exception("Bid not attached"));
            return;
        }
    }

    /**
     * Resets the ad state and drops both listeners; the activity calls it from onDestroy, so the
     * ad listener must be set again and requestBid and preload repeated before the next show.
     */
    public void release() {
        self.hideProgressSpinner();
        adDisplayed = null;
        price = 0;
        adLoaded = false;
        clickCount = 0;
        bidToken = "";
        progressInfo.setText("");
        listener = null;
        bidListener = null;
    }

    /**
     * Stores the listener and placement, then takes the cached bid at once, so the bid listener
     * hears back before this call returns.
     */
    public void requestBid(String placementId, BidRequestListener bidListener) {
        if (!isInitSuccess) {
            Log.e(NetworkConstants.LOG_TAG, "rewardedvideo View init failed.");
            bidListener.onFail(new Exception("Rewardedvideo view init failed"));
            return;
        }
        this.bidListener = bidListener;
        this.placementId = placementId;
        fetchServerBid();
    }

    @JavascriptInterface
    public void resumeVideo() {
        try {
            webView.loadUrl("javascript:resumeVideoPlay()");
            Log.i("12222", "resume web view video");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setActivity(RewardedVideoActivity activity) {
        this.activity = activity;
    }

    public void setAdDisplayed(Ad ad) {
        adDisplayed = ad;
    }

    public void setClickCount(int count) {
        clickCount = count;
    }

    public void setRedirectHint(String hint) {
        progressInfo.setText(hint);
    }

    public void setRewardedvideoAdListener(RewardedvideoAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        // An unloaded ad is turned away before any event is reported.
        if (!adLoaded) {
            Log.e(NetworkConstants.LOG_TAG, "No Ad Loaded. Please load Ad before invoke show method.");
            listener.onNoAdAvailable(this.self);
            return;
        }

        requestId = UUID.randomUUID().toString();
        try {
            int height = AdCaffeManager.getInstance(mContext).getScreenHeight();
            int width = AdCaffeManager.getInstance(mContext).getScreenWidth();
            // Reports event 0 with the screen width and height for this request and placement.
            getTracker().reportEvent(0, width, height, requestId, placementId);

            if (!isInitSuccess) {
                Log.e(NetworkConstants.LOG_TAG, "Rewardedvideo View init failed.");
                listener.onNoAdAvailable(this.self);
                return;
            }
            if (!adLoaded) {
                Log.e("AdCaffe2", "No Ad Loaded. Please load Ad before invoke show method.");
                listener.onNoAdAvailable(this.self);
                return;
            }
            if (player == null) {
                player = new RewardedVideoAdShower(mContext,self);
            }
            Log.e(NetworkConstants.LOG_TAG, "buyertype" + adDisplayed.buyertype);

            // The three known buyer types open the activity the same way; currentView is set first
            // because onCreate reads it, and FLAG_ACTIVITY_NEW_TASK is needed to start an activity
            // from the application context.
            if(buyerType == 1){
                RewardedVideoActivity.currentView = self;
                Intent intent = new Intent(mContext, RewardedVideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            else if(buyerType == 2){
                RewardedVideoActivity.currentView = self;
                Intent intent = new Intent(mContext, RewardedVideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            else if(buyerType == 3){
                RewardedVideoActivity.currentView = self;
                Intent intent = new Intent(mContext, RewardedVideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            else {
                Log.e(NetworkConstants.LOG_TAG, "buyertype:" + adDisplayed.buyertype + ",");
                listener.onNoAdAvailable(this.self);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(NetworkConstants.LOG_TAG, "Internal error when showing rewardedvideo ad");
            listener.onFail(e);
            return;
        }
    }

    /**
     * Called by the page to reveal the close button at once, through the activity on the UI
     * thread.
     */
    @JavascriptInterface
    @Override
    public void showClose() {
        Log.i("adcaffe", "showClose");
        if (activity != null) {
            activity.showCloseButton();
        }
    }

    /**
     * Called by the activity's onCreate; plays the ad through the shower with the requestId from
     * showAd and the given placement.
     */
    public void showPreloadedAd(String placementId) {
        if (player == null) {
            player = new RewardedVideoAdShower(mContext,this);
        }


        player.showAd(requestId, placementId);
    }

    public void showProgressSpinner() {
        progressImage.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the page with the countdown length in milliseconds; the activity ignores it while
     * a countdown is already running.
     */
    @JavascriptInterface
    public void startCountDownCloseButton(long millis) {
        Log.i("adcaffe", "startCountDownCloseButton");
        if (activity != null) {
            activity.startCountDown(millis);
        }
    }

    public void stopRedirectLoading() {
        if (helper != null) {
            helper.stopLoading();
        }
    }

    /**
     * Callbacks for the ad's lifecycle; each receives this view except onFail, which gets the
     * error.
     */
    public interface RewardedvideoAdListener {

        void onClick(RewardedVideoView autorefresh);

        void onDismiss(RewardedVideoView autorefresh);

        void onFail(Exception exception);

        void onLoaded(RewardedVideoView autorefresh);

        void onNoAdAvailable(RewardedVideoView autorefresh);

        void onReward(RewardedVideoView autorefresh);

        void onShow(RewardedVideoView autorefresh);
    }
}
