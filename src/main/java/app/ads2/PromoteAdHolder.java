/*
 * Keeps a small queue of show_native ads so a caller can check the price and then take one ad.
 * holdNativeAd2 fills the queue from AdManager.fetchOne when it is empty, and getCpm reads the
 * head without removing it. pollNativeAd removes the head; if the queue is empty, it returns the
 * first ad of a fresh fetch without queueing the rest. Every method returns its empty result
 * (null, 0 or false) when there is no network.
 */
package app.ads2;

import androidx.annotation.Nullable;

import app.nativead.AdManager;
import app.nativead.NativeAd;

import com.welvanor.common.utils.IRGLog;

import app.util2.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class PromoteAdHolder {
    private static final String TAG = "PROMOTE_AD_HOLDER";

    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    private static volatile PromoteAdHolder INSTANCE;

    /**
     * The head is the ad that getCpm prices and that pollNativeAd returns next.
     */
    private List<NativeAd> nativeAds;

    private PromoteAdHolder() {
        nativeAds = new ArrayList<>();
    }

    public static PromoteAdHolder getInstance() {
        if (INSTANCE == null) {
            synchronized (PromoteAdHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PromoteAdHolder();
                }
            }
        }

        return INSTANCE;
    }

    @Nullable
    public NativeAd pollNativeAd() {
        if (!SystemUtil.isNetworkConnected()) {
            return null;
        }

        // Ads after index 0 in this fetch are not queued.
        if (nativeAds.isEmpty()) {
            List<NativeAd> fetchManyInOneAdList = AdManager.fetchOne("show_native");
            if (fetchManyInOneAdList == null || fetchManyInOneAdList.isEmpty()) {
                return null;
            }

            return fetchManyInOneAdList.get(0);
        } else {
            return nativeAds.remove(0);
        }
    }

    public float getCpm() {
        if (!SystemUtil.isNetworkConnected()) {
            return 0;
        }

        if (nativeAds.isEmpty()) {
            return 0;
        }

        return nativeAds.get(0).getAd().getCpmInfo();
    }

    public boolean holdNativeAd2() {
        IRGLog.d(TAG, "holdNativeAd(), acbNativeAdList.size = " + nativeAds.size());

        if (!SystemUtil.isNetworkConnected()) {
            IRGLog.d(TAG, "holdNativeAd(), no network");

            return false;
        }

        // Returns true without fetching when ads are already queued, so repeated calls don't stack
        // up fetches.
        if (!nativeAds.isEmpty()) {
            return true;
        }

        List<NativeAd> fetchManyInOneAdList = AdManager.fetchOne("show_native");
        if (fetchManyInOneAdList == null || fetchManyInOneAdList.isEmpty()) {
            return false;
        }

        nativeAds.addAll(fetchManyInOneAdList);
        IRGLog.d(TAG, "holdNativeAd(), fetch manyInOneAdLis size is " + fetchManyInOneAdList.size());
        return true;
    }
}
