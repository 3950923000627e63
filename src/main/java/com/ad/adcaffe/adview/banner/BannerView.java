/*
 * A banner ad view that draws either an image or HTML markup. The usual flow is requestBid, which
 * takes a cached bid for a placement from TrackCache; then preload, which checks the buyer type
 * and sets isAdLoaded; then showAd, which reports a show event and has BannerViewController render
 * into this view or into a given container. The click listener, web view client and loader
 * listener read this view's package-private fields (adDisplayed, clickCount, the listeners and the
 * click handler) directly. release reports a break if playback did not finish, clears that state
 * and destroys the web view.
 */
package com.ad.adcaffe.adview.banner;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.AdCaffeAd;
import com.ad.adcaffe.adview.AdcaffeWebViewBridge;
import com.ad.adcaffe.adview.BidRequestListener;
import com.ad.adcaffe.adview.utils.AdCaffeView;
import com.ad.adcaffe.adview.utils.AdType;
import com.ad.adcaffe.download.AdClickHandler;
import com.ad.adcaffe.network.AdLoader;
import com.ad.adcaffe.network.AdRecord;
import com.ad.adcaffe.network.AdTracker;
import com.ad.adcaffe.network.AdWebLoader;
import com.ad.adcaffe.network.NetworkConstants;
import com.ad.adcaffe.network.TrackCache;

import java.util.UUID;

import net.vallara.ads.adcaffe.R;
import net.vallara.ads.placement.NetworkUtils;

/**
 * The type Banner view.
 */
public class BannerView extends AdCaffeView implements AdCaffeAd, AdcaffeWebViewBridge {

    /**
     * release sets this once after sending a break report and nothing clears it, so trackBreak
     * goes out at most once for this view.
     */
    private boolean trackBreaked;
    /**
     * The banner view itself.
     */
    BannerView mBannerView = this;
    /**
     * The Ad displayed.
     */
    Ad adDisplayed;
    /**
     * The M download click helper.
     */
    AdClickHandler mDownloadClickHelper;
    /**
     * This is true only after preload accepts buyer type 1, 2 or 3. Both showAd methods refuse to
     * render while it is false, and release clears it.
     */
    private boolean isAdLoaded = false;

    /**
     * Page script sets this through onPlayEnd. When it is true, release skips the break report.
     */
    private boolean videoPlayEnd;
    /**
     * The price.
     */
    double price;
    /**
     * The Buyer type.
     */
    int buyerType;
    /**
     * The Request id.
     */
    private String requestID = "";
    /**
     * Each showAd call sets a new UUID here. It is used as the request id for both the show event
     * and the controller's tracking.
     */
    private String showReqID = "";
    /**
     * This is the placement from the last call to requestBid, loadAd or showPreloadedAd. It is the
     * TrackCache key in fetchServerBid and goes into every tracker report.
     */
    private String mPlacementID = "";
    /**
     * The M banner ad listener.
     */
    BannerAdListener mBannerAdListener;
    /**
     * imageWebView uses this client (set in init). It reports the first navigation as a click and
     * hands each URL to the click handler.
     */
    public WebViewClient webViewClient = new BannerWebViewClient(this);
    /**
     * The image click listener.
     */
    View.OnClickListener mOnclickListener = new BannerClickListener(this);
    /**
     * The M bid request listener.
     */
    BidRequestListener mBidRequestListener;
    /**
     * This holds the view's visibility as it was before init forces it to GONE.
     */
    private int mScreenVisibility;
    /**
     * The first show or load call creates this and later calls reuse it. The controller copies
     * mBannerAdListener when it is built, so its error paths keep reporting to whichever listener
     * was set at that moment.
     */
    private BannerViewController mBannerViewController;

    /**
     * The M loader.
     */
    private AdLoader mLoader;
    /**
     * The M helper.
     */
    private AdWebLoader mHelper;
    /**
     * The M tracker.
     */
    private AdTracker mTracker;
    private WebView imageWebView;
    /**
     * When true, the layout is 300x169 dp and tracker reports use event code 3. When false, the
     * layout is 320x50 dp with code 2. init sets it to true.
     */
    private boolean isLarge;
    /**
     * The Click count.
     */
    int clickCount;
    private  int web_click_count = 0;


    /**
     * Instantiates a new Banner view.
     *
     * @param context the context
     */
    public BannerView(Context context) {
        // Passes a null attribute set so this constructor also runs init.
        this(context, null);
    }

    /**
     * Instantiates a new Banner view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // type is inherited from AdCaffeView. It is set before init so the view is marked as a
        // banner from the start.
        type = AdType.BANNER;
        init(context, attrs);
    }

    /**
     * This four-argument super constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        type = AdType.BANNER;
        init(context, attrs);
    }

    /**
     * Order matters here. The tracker must exist before AdClickHandler, which takes it. The layout
     * must be inflated before setLarge, which edits the layout params of imageView and
     * imageWebView, or that call would hit null views.
     */
    private void init(Context context, AttributeSet attrs) {
        if (context == null) {
            throw new NullPointerException("Context cannot be null when Initialize a BannerView");
        }
        mContext =  context;
        mScreenVisibility = getVisibility();
        mTracker = new AdTracker(mContext);
        mDownloadClickHelper = new AdClickHandler(mContext, mTracker);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        clickCount = 0;
        // The banner stays hidden until a controller show method sets it to VISIBLE.
        setVisibility(View.GONE);
        mLoader = new AdLoader(mContext);

        // The layout is inflated straight into this view. imageView is a field inherited from
        // AdCaffeView, and taps on it go to BannerClickListener.
        View view = FrameLayout.inflate(context, R.layout.banner_layout, this);
        imageView = view.findViewById(R.id.image_view);
        imageView.setOnClickListener(mOnclickListener);

        imageWebView = (WebView)view.findViewById(R.id.webView);
        imageWebView.getSettings().setJavaScriptEnabled(true);
        // 1024*1024*100 = 104,857,600 bytes, stored under the application's cache directory set on
        // the next line.
        imageWebView.getSettings().setAppCacheMaxSize(1024*1024*100);
        imageWebView.getSettings().setAppCachePath(mContext.getApplicationContext().getCacheDir().getAbsolutePath());
        imageWebView.getSettings().setAllowFileAccess(true);
        imageWebView.getSettings().setAppCacheEnabled(true);
        imageWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        imageWebView.getSettings().setDomStorageEnabled(true);
        imageWebView.setWebViewClient(webViewClient);
        // Page script can call this object's @JavascriptInterface methods, showClose and
        // onPlayEnd, under the name adcaffejava.
        imageWebView.addJavascriptInterface(this, "adcaffejava");
        // setMediaPlaybackRequiresUserGesture needs API 17. Passing false lets ad media start
        // without a tap.
        if (Build.VERSION.SDK_INT >= 17) {
            imageWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // Every banner starts at the large size. Calling setLarge(false) afterwards switches it to
        // 320x50 dp.
        setLarge(true);
    }

    /**
     * The Load listener.
     */
    private AdLoader.AdListener loaderListener = new BannerLoaderListener(this);



    /**
     * Gets ad displayed.
     *
     * @return the ad displayed
     */
    public Ad getAdDisplayed() {
        return adDisplayed;
    }

    /**
     * Gets banner ad listener.
     *
     * @return the banner ad listener
     */
    public BannerAdListener getBannerAdListener() {
        return mBannerAdListener;
    }

    /**
     * Gets tracker.
     *
     * @return the tracker
     */
    public AdTracker getTracker() {

        return mTracker;
    }

    /**
     * Gets price.
     *
     * @return the price
     */
    public double getPrice() {
        return price;
    }


    /**
     * Fetch server bid.
     */
    public void fetchServerBid() {
        try {
            // takeFirst returns a cached bid record for this placement, or null when none is
            // cached. Null is reported as a failure, and the previous adDisplayed is left as it
            // was.
            AdRecord record = TrackCache.getInstance().takeFirst(mPlacementID);
            if (record == null) {
                mBidRequestListener.onFail(new Exception("No banner ad bid"));
            } else {
                // This mirrors BannerLoaderListener.onSuccess and also keeps the record key as
                // requestID. The result is delivered synchronously, inside requestBid's call.
                adDisplayed = record.getAd();
                price = adDisplayed.price;
                buyerType  = adDisplayed.buyertype;
                requestID = record.getKey();
                mBidRequestListener.onResponse(mBannerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mBidRequestListener.onFail(e);
        }
    }


    /**
     * Setting the ad here does not set isAdLoaded, so preload must still run before showAd will
     * render.
     */
    public void setAdDisplayed(Ad adDisplayed) {
        this.adDisplayed = adDisplayed;
    }



    /**
     * Sets banner ad listener.
     *
     * @param bannerAdListener the banner ad listener
     */
    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        this.mBannerAdListener = bannerAdListener;
    }






    public ImageView getImageView() {
        return imageView;
    }

    public boolean isLarge() {

        return isLarge;
    }

    /**
     * Sets isLarge.
     *
     * @param isLarge whether to use the large size
     */
    public void setLarge(boolean isLarge) {
        this.isLarge = isLarge;
        if (this.isLarge) {

            // applyDimension turns dp into pixels and the int cast drops the fraction. For
            // example, at density 1.5, 300x169 dp becomes 450x253 px, since 253.5 truncates to
            // 253.
            imageView.getLayoutParams().width = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources()
                            .getDisplayMetrics());
            imageView.getLayoutParams().height = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 169, getResources()
                            .getDisplayMetrics());
            imageWebView.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            imageWebView.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 169, getResources().getDisplayMetrics());
        } else {

            imageView.getLayoutParams().width = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources()
                            .getDisplayMetrics());
            imageView.getLayoutParams().height = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                            .getDisplayMetrics());
            imageWebView.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, getResources().getDisplayMetrics());
            imageWebView.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        }
    }


    /**
     * Request bid.
     *
     * @param listener the listener
     */
    public void requestBid(String placementID,  BidRequestListener listener) {

        // fetchServerBid reads both of these, so they must be stored before it is called. The
        // result arrives through the listener before requestBid returns.
        mBidRequestListener = listener;
        mPlacementID = placementID;
        fetchServerBid();

    }

    /**
     * Without an ad listener, preload only logs and returns. Without an attached bid, it reports
     * onFail. Buyer types 1, 2 and 3 are accepted, and only type 2 fires the ad's notice URLs here
     * through trackNurls.
     */
    public void preload() {

        if (mBannerAdListener == null) {
            Log.e(NetworkConstants.LOG_TAG, "Please set a valid ad listener");
            return;
        }
        if (adDisplayed== null) {
            Log.e(NetworkConstants.LOG_TAG, "Bid not attached. Call requestBid() before preload.");
            mBannerAdListener.onFail(new Exception("Bid not attached"));
            return;
        }

        // Clearing the flag first means an unknown buyer type leaves showAd refusing to render,
        // even after an earlier successful preload.
        isAdLoaded = false;
        if (adDisplayed.buyertype == 1) {

            buyerType = 1;
            isAdLoaded = true;

            mBannerAdListener.onLoaded(mBannerView);

        }
        else if (adDisplayed.buyertype == 2){

            buyerType = 2;
            isAdLoaded = true;
            mTracker.trackNurls(adDisplayed);
            mBannerAdListener.onLoaded(mBannerView);
        }
        else if (adDisplayed.buyertype == 3) {

            buyerType = 3;
            isAdLoaded = true;
            mBannerAdListener.onLoaded(mBannerView);
        }

        if (!isAdLoaded) {
            mBannerAdListener.onFail(new Exception("Load splash ad fail"));
        }
    }

    /**
     * Show ad.
     */
    public void showAd() {
        // The refusal path calls mBannerAdListener directly, so a listener must be set before
        // calling this method.
        if(!isAdLoaded) {
            Log.e(NetworkConstants.LOG_TAG, "No Ad Loaded. Please load Ad before invoke show method.");
            mBannerAdListener.onNoAdAvailable(mBannerView);
            return;
        } else {

            showReqID = UUID.randomUUID().toString();
            try {
                if (isLarge()) {
                    // The event code and the dp size follow isLarge. A large banner reports (3,
                    // 300, 169) and a small one reports (2, 320, 50), under the new showReqID.
                    mTracker.reportEvent(3, 300F, 169F, showReqID, mPlacementID);
                } else {
                    mTracker.reportEvent(2, 320F, 50F, showReqID, mPlacementID);
                }
                if (mBannerViewController == null) {
                    mBannerViewController = new BannerViewController(mContext, mBannerView);
                }

                Log.e(NetworkConstants.LOG_TAG, "buyertype" + adDisplayed.buyertype);

                // buyerType was set by preload, fetchServerBid or the loader listener. All three
                // accepted types draw in place through showAdContent; any other value reports
                // onNoAdAvailable.
                if (buyerType == 1) {
                    mBannerViewController.showAdContent(showReqID, mPlacementID);
                } else if (buyerType == 2) {
                    mBannerViewController.showAdContent(showReqID, mPlacementID);
                }
                else if (buyerType == 3) {
                    mBannerViewController.showAdContent(showReqID, mPlacementID);
                }

                else {
                    Log.e(NetworkConstants.LOG_TAG, "buyertype:" + adDisplayed.buyertype + ",");
                    mBannerAdListener.onNoAdAvailable(mBannerView);
                }
            } catch(Exception e) {
                e.printStackTrace();
                Log.e(NetworkConstants.LOG_TAG, "Internal error when showing banner ad");
                mBannerAdListener.onFail(e);
            }
        }
    }


    /**
     * Request a new ad.
     */
    public void loadAd(String placementID) {
        // loadAd reports a request event under a new UUID before checking the network. Without a
        // connection, the controller is never called and onFail gets "No Internet Connection".
        mPlacementID = placementID;

        String requestId = UUID.randomUUID().toString();
        if (isLarge()) {
            mTracker.reportEvent(3, 300F, 169F, requestId, mPlacementID);
        } else {
            mTracker.reportEvent(2, 320F, 50F, requestId, mPlacementID);
        }

        if (mBannerViewController == null) {
            mBannerViewController = new BannerViewController(mContext, this);
        }
        if (NetworkUtils.isConnected()) {
            mBannerViewController.preloadAd(requestId, mPlacementID);
        } else {
            mBannerAdListener.onFail(new Exception("No Internet Connection"));
        }
    }

    /**
     * This path skips the isAdLoaded check and passes the new request id to AdLoader.showBanner
     * through the controller's requestAd.
     */
    public void showPreloadedAd(String placementID) {
        mPlacementID = placementID;

        String requestId = UUID.randomUUID().toString();
        if (isLarge()) {
            mTracker.reportEvent(3, 300F, 169F, requestId, mPlacementID);
        } else {
            mTracker.reportEvent(2, 320F, 50F, requestId, mPlacementID);
        }

        if (mBannerViewController == null) {
            mBannerViewController = new BannerViewController(mContext, this);
        }

        mBannerViewController.requestAd(requestId, mPlacementID);
    }

    /**
     * This works like showAd(), except the controller moves this view into the given container and
     * always draws the first image URL, even when the ad carries markup.
     */
    public void showAd(ViewGroup container) {
        if(!isAdLoaded) {
            Log.e(NetworkConstants.LOG_TAG, "No Ad Loaded. Please load Ad before invoke show method.");
            mBannerAdListener.onNoAdAvailable(mBannerView);
            return;
        } else {

            showReqID = UUID.randomUUID().toString();
            try {
                if (isLarge()) {
                    mTracker.reportEvent(3, 300F, 169F, showReqID, mPlacementID);
                } else {
                    mTracker.reportEvent(2, 320F, 50F, showReqID, mPlacementID);
                }
                if (mBannerViewController == null) {
                    mBannerViewController = new BannerViewController(mContext, this);
                }

                Log.e(NetworkConstants.LOG_TAG, "buyertype" + adDisplayed.buyertype);

                if (buyerType == 1) {
                    mBannerViewController.showAd(showReqID, mPlacementID, container);
                } else if (buyerType == 2) {
                    mBannerViewController.showAd(showReqID, mPlacementID, container);
                }
                else if (buyerType == 3) {
                    mBannerViewController.showAd(showReqID, mPlacementID, container);
                }

                else {
                    Log.e(NetworkConstants.LOG_TAG, "buyertype:" + adDisplayed.buyertype + ",");
                    mBannerAdListener.onNoAdAvailable(mBannerView);
                }
            } catch(Exception e) {
                e.printStackTrace();
                Log.e(NetworkConstants.LOG_TAG, "Internal error when showing banner ad");
                mBannerAdListener.onFail(e);
            }
        }
    }


    public WebView getWebView() {
        return imageWebView;
    }

    /**
     * Page script can call this through the adcaffejava bridge; it has an empty body.
     */
    @Override
    @JavascriptInterface
    public void showClose() {

    }


    /**
     * Page script calls this through adcaffejava when playback ends. Setting videoPlayEnd stops
     * release from also reporting a break for the same ad.
     */
    @Override
    @JavascriptInterface
    public void onPlayEnd() {
        videoPlayEnd = true;
        getTracker().trackEnd(getAdDisplayed());
    }

    /**
     * Stop and Release resources of the banner.
     * After calling this method, the banner object should be abandoned.
     */
    public void release() {
        // A break is reported only when playback never ended and no break was sent before. This
        // must happen before adDisplayed is cleared, because trackBreak is given that ad.
        if (!videoPlayEnd && !trackBreaked) {
            trackBreaked = true;
            mTracker.trackBreak(adDisplayed);
        }
        // With adDisplayed null, the click listener and web view client return early and showAd
        // refuses to render. A new requestBid and preload are needed before anything shows again.
        adDisplayed = null;
        price = 0;
        isAdLoaded = false;
        clickCount = 0;
        web_click_count = 0;
        if (imageWebView != null) {
            // imageWebView is set in init, so after this the view's web content is gone for good.
            imageWebView.destroy();
        }
    }

    /**
     * Banner Ad Listener
     */
    public interface BannerAdListener {

        /**
         * onLoaded
         */
        void onLoaded(BannerView banner);

        /**
         * called when Load Ad failed.
         */
        void onFail(Exception reason);

        /**
         * called when Banner Ad Shown.
         */
        void onShow(BannerView banner);

        /**
         * called when Banner Ad Shows no Ad content.
         */
        void onNoAdAvailable(BannerView banner);


        /**
         * Called when clicking Banner Ad.
         */
        void onClick(BannerView banner);

    }

    public void notifyLoss (String buyer_id, String code, double top_price, String request_id){

    }

}
