/*
 * Routes a tap on an ad, from an image view or from a WebView, to one of three outcomes: launching
 * the ad's deep link, opening a URL in WebviewActivity, or downloading an APK through
 * DownloadAppManager. The download path applies only when ctatype is 2 and storage permission is
 * granted; otherwise deep links are tried first and web pages are the fallback. Click trackers
 * from UrlBuilder are reported through the AdTracker on the landing paths. For a ctatype 2 image
 * tap without a usable deep link, ctaurl is fetched asynchronously, and ApkUrlCallback posts the
 * result back through mainHandler.
 */
package com.ad.adcaffe.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.adview.customtabs.WebviewActivity;
import com.ad.adcaffe.network.AdTracker;
import com.ad.adcaffe.network.HttpClient;
import com.ad.adcaffe.network.NetworkConstants;
import com.ad.adcaffe.network.UrlBuilder;

import java.util.Locale;

import net.vallara.ads.common.AdLog;

public class AdClickHandler {
    private AdTracker callback;
    /**
     * Counts WebView landings that have reported trackers; it only rises from 0 to 1, so
     * openWebLanding reports trackers at most once per handler instance.
     */
    private int clickCount = 0;
    Context context;
    Handler mainHandler;

    public AdClickHandler(final Context c, final AdTracker callback) {
        this.context = c;
        this.callback = callback;
        // Bound to the main looper so that ApkUrlCallback, whose HTTP callback arrives on an
        // OkHttp thread, can start the download on the main thread.
        this.mainHandler = new Handler(c.getMainLooper());
    }

    private void requestLanding(final Ad ad) {
        // Trackers are reported before the request, so the click is counted even when fetching
        // ctaurl fails.
        reportRedirects(ad);
        requestApkUrl(ad);
    }

    /**
     * Launches ad.ad.deeplink, not url; url is only the fallback target. Trackers and trackOpenApp
     * run only when startActivity does not throw.
     */
    private void openDeepLink(Ad ad, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.ad.deeplink));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            reportRedirects(ad);
            callback.trackOpenApp(ad);
        } catch (Exception e) {
            callback.trackOpenFallback(ad);
            Log.e(NetworkConstants.LOG_TAG, "No app can handle deep link.");
            e.printStackTrace();
            // An empty url, as passed by openDeepLinkWithoutUrl, falls back to ctaurl through
            // openLandingUrl; otherwise the given WebView URL is opened.
            if (TextUtils.isEmpty(url)) {
                openLandingUrl(ad);
            } else {
                openWebLanding(ad, url);
            }
        }
    }

    /**
     * Tries the deep link first and returns on a successful launch, so no download starts; an
     * empty deep link or a failed launch falls through to requestLanding, which fetches ctaurl for
     * an APK.
     */
    private void handleCtaTypeTwo(Ad ad) {
        AdLog.info(NetworkConstants.LOG_TAG, "dealCtaTypeTwoDownload  ");
        if (!TextUtils.isEmpty(ad.ad.deeplink)) {
            try {
                AdLog.info(NetworkConstants.LOG_TAG, "handle deep link.");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.ad.deeplink));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                reportRedirects(ad);
                callback.trackOpenApp(ad);
                return;
            } catch (Exception e) {
                callback.trackOpenFallback(ad);
                AdLog.info(NetworkConstants.LOG_TAG, "No app can handle deep link.");
                e.printStackTrace();
            }
        }
        requestLanding(ad);
    }

    private void openWebLanding(Ad ad, String landWebUrl) {
        AdLog.info(NetworkConstants.LOG_TAG, "landWebUrl = " + landWebUrl);
        if (clickCount == 0) {
            reportRedirects(ad);
            clickCount++;
        }
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra.url", landWebUrl);
        context.startActivity(intent);
    }

    private void requestApkUrl(final Ad ad) {
        // The ctaurl response is handled in ApkUrlCallback, and DownloadRunnable downloads the
        // response's request URL, which OkHttp sets to the final URL after redirects.
        HttpClient.getInstance().getNoCache(ad.ad.ctaurl, new ApkUrlCallback(this, ad));
    }

    private void openDeepLinkWithoutUrl(Ad ad) {
        openDeepLink(ad, "");
    }

    private void openLandingUrl(Ad ad) {
        AdLog.info(NetworkConstants.LOG_TAG, "landByUrl  ");
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra.url", Uri.parse(ad.ad.ctaurl).toString());
        context.startActivity(intent);
        reportRedirects(ad);
    }

    private void reportRedirects(Ad ad) {
        // One trackClick call per tracker URL, each with the ad's redirect value.
        for (String url : UrlBuilder.getClickTrackers(ad)) {
            callback.trackClick(url, ad.redirect);
        }
    }

    /**
     * Dispatch order: ctatype 2 with permission wins over buyertype. Next, buyertype 3 with
     * buyerid 1 opens a non-empty ctaurl. Otherwise buyertype 1 and 2 behave alike, and buyertype
     * 3 needs an http or https ctaurl. Any other buyertype does nothing.
     */
    public void handleImageClick(Ad ad, OnBuyerTypeThreeClickListener onBuyerTypeThreeClickListener) {
        if (ad == null) {
            return;
        }
        AdLog.info(NetworkConstants.LOG_TAG, "dealImageViewDownLoadClick ctatype =" + ad.ctatype + "; buyertype" + ad.buyertype + "; buyerid" + ad.buyerid);
        if (ad.ctatype == 2 && PermissionUtils.hasStoragePermission(context)) {
            handleCtaTypeTwo(ad);
        } else if (ad.buyertype == 3 && ad.buyerid == 1) {
            if (ad.ad.ctaurl == null || ad.ad.ctaurl.length() <= 0) {
                return;
            }
            Intent intent = new Intent(context, WebviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra.url", Uri.parse(ad.ad.ctaurl).toString());
            context.startActivity(intent);
            reportRedirects(ad);
        } else {
            switch (ad.buyertype) {
                case 1: {
                    if (ad.ad.deeplink == null || ad.ad.deeplink.length() <= 1) {
                        openLandingUrl(ad);
                        return;
                    }
                    openDeepLinkWithoutUrl(ad);
                    return;
                }
                case 2: {
                    if (ad.ad.deeplink == null || ad.ad.deeplink.length() <= 1) {
                        openLandingUrl(ad);
                        return;
                    }
                    openDeepLinkWithoutUrl(ad);
                    return;
                }
                case 3: {
                    // Proceeds only when ctaurl is an http or https URL; any other value ends the
                    // click with no tracking.
                    if ((ad.ad.ctaurl == null || !URLUtil.isHttpUrl(ad.ad.ctaurl)) && !URLUtil.isHttpsUrl(ad.ad.ctaurl)) {
                        return;
                    }
                    // The listener may be null; when present it is notified before the WebView
                    // opens.
                    if (onBuyerTypeThreeClickListener != null) {
                        onBuyerTypeThreeClickListener.onBuyerTypeThreeClick();
                    }
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("extra.url", Uri.parse(ad.ad.ctaurl).toString());
                    context.startActivity(intent);
                    reportRedirects(ad);
                    return;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Returns true when the click was handled here. It returns false for a null ad, or in download
     * mode for a non-APK URL, leaving the caller's WebView to load that URL. isFirst only decides
     * tracker reporting in download mode.
     */
    public boolean handleWebViewClick(Ad ad, String url, boolean isFirst) {

        if (ad == null) {
            return false;
        }
        AdLog.info(NetworkConstants.LOG_TAG, "dealWebViewClick = " + url + "isFirst =" + isFirst);
        if (ad.ctatype != 2 || !PermissionUtils.hasStoragePermission(context)) {
            if (ad.ad.deeplink == null || ad.ad.deeplink.length() <= 1) {
                openWebLanding(ad, url);
            } else {
                openDeepLink(ad, url);
            }
        } else {
            if (isFirst) {
                AdLog.info(NetworkConstants.LOG_TAG, " track click ");
                reportRedirects(ad);
            }

            // Only URLs whose path ends in .apk are downloaded; others are left to the WebView
            String lowerCaseParam = url.toLowerCase(Locale.ENGLISH);
            String[] split = lowerCaseParam.split("\\?");
            if (!split[0].endsWith(".apk")) {
                return false;
            }

            Log.d("DownloadTest","url:" + ad.ad.ctaurl );
            // The clicked url is downloaded; ctaurl is only logged.
            DownloadAppManager.startDownload(context,url,ad.ad.description,ad.ad.appname);
        }
        return true;
    }
    /**
     * Callback for the caller, fired just before a buyertype 3 landing opens in handleImageClick.
     */
    public interface OnBuyerTypeThreeClickListener {
        void onBuyerTypeThreeClick();
    }
}
