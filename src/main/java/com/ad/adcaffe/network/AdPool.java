/*
 * Holds one FIFO queue of ready Ad objects per ad format, in a singleton created only in the app's
 * main process. Producers add single ads, or every ad from each impression of an AdResponse.
 * Consumers take the oldest ad. A take that leaves fewer than two ads, or finds the queue empty,
 * calls the matching refill method on the pool's own AdLoader. Every public method locks on the
 * pool instance and catches and prints exceptions instead of throwing.
 */
package com.ad.adcaffe.network;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.ad.adcaffe.Model.Ad;
import com.ad.adcaffe.Model.AdResponse;
import com.ad.adcaffe.Model.ResponseImp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallara.ads.common.ProcessUtils;

public class AdPool {

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed pool.
     */
    private static volatile AdPool instance;

    private Context context;

    private AdLoader loader;

    private List<Ad> bannerAds;

    private List<Ad> interstitialAds;

    private List<Ad> nativeAds;

    private List<Ad> splashAds;

    private ContentResolver contentResolver;

    private AdPool(Context context) {
        this.context = context.getApplicationContext();
        // The loader is built from the context that AdCaffeManager returns, not directly from the
        // context passed in.
        loader = new AdLoader(AdCaffeManager.getInstance(this.context).getContext());
        // The lists are synchronized wrappers, but the methods still lock on this. The size check,
        // read and removal in each getter must happen as one step.
        bannerAds = Collections.synchronizedList(new ArrayList<Ad>());
        interstitialAds = Collections.synchronizedList(new ArrayList<Ad>());
        nativeAds = Collections.synchronizedList(new ArrayList<Ad>());
        splashAds = Collections.synchronizedList(new ArrayList<Ad>());
        contentResolver = this.context.getContentResolver();
    }

    /**
     * Returns null in any process whose name differs from the package name, so callers must
     * null-check the result. Creation happens once, under the class lock. If construction throws,
     * the exception is printed and null is returned, and a later call tries again.
     */
    public static AdPool getInstance(Context context) {
        if (!ProcessUtils.getProcessName(context).equals(context.getPackageName())) {
            Log.i(NetworkConstants.LOG_TAG, "not main process. wont create ad pool");
            return null;
        }
        try {
            if (instance == null) {
                synchronized (AdPool.class) {
                    if (instance == null) {
                        instance = new AdPool(context);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Example: with two banner ads queued, a call returns the first and leaves one. One is below
     * two, so refillBanner is called before the return. With none queued, it calls refillBanner
     * and returns null.
     */
    public Ad getBannerAd() {
        try {
            synchronized (this) {
                if (bannerAds != null) {
                    if (bannerAds.size() > 0) {
                        // Taking index 0 serves ads in the order they were added.
                        Ad ad = bannerAds.get(0);
                        bannerAds.remove(0);
                        if (bannerAds.size() < 2) {
                            loader.refillBanner();
                        }
                        return ad;
                    } else {
                        loader.refillBanner();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addBannerAd(Ad ad) {
        try {
            synchronized (this) {
                if (bannerAds != null) {
                    bannerAds.add(ad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends every ad of every impression, in response order. A null response or imp list throws
     * a NullPointerException, which is caught and printed.
     */
    public void addBannerAds(AdResponse adResponse) {
        try {
            synchronized (this) {

                if (bannerAds != null) {
                    for (ResponseImp imp : adResponse.imp){
                        bannerAds.addAll(imp.ads);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same take-oldest and refill-below-two rule as getBannerAd, with an extra log line when the
     * queue is empty.
     */
    public Ad getInterstitialAd() {
        try {
            synchronized (this) {
                if (interstitialAds != null) {
                    if (interstitialAds.size() > 0) {
                        Ad ad = interstitialAds.get(0);
                        interstitialAds.remove(0);
                        if (interstitialAds.size() < 2) {
                            loader.refillInterstitial();
                        }
                        return ad;
                    } else {
                        loader.refillInterstitial();
                        Log.i(NetworkConstants.LOG_TAG, "fetchInterstitial");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addInterstitialAd(Ad ad) {
        try {
            synchronized (this) {
                if (interstitialAds != null) {
                    interstitialAds.add(ad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addInterstitialAds(AdResponse adResponse) {
        try {
            synchronized (this) {
                if (interstitialAds != null) {
                    for (ResponseImp imp : adResponse.imp){
                        interstitialAds.addAll(imp.ads);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same take-oldest and refill-below-two rule, applied to the native queue.
     */
    public Ad getNativeAd() {
        try {
            synchronized (this) {
                if (nativeAds != null) {
                    if (nativeAds.size() > 0) {
                        Ad ad = nativeAds.get(0);
                        nativeAds.remove(0);
                        if (nativeAds.size() < 2) {
                            loader.refillNative();
                        }
                        return ad;
                    } else {
                        loader.refillNative();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addNativeAd(Ad ad) {
        try {
            synchronized (this) {
                if (nativeAds != null) {
                    nativeAds.add(ad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addNativeAds(AdResponse adResponse) {
        try {
            synchronized (this) {

                if (nativeAds != null) {
                    for (ResponseImp imp : adResponse.imp){
                        nativeAds.addAll(imp.ads);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same take-oldest and refill-below-two rule, applied to the splash queue.
     */
    public Ad getSplashAd() {
        try {
            synchronized (this) {
                if (splashAds != null) {
                    if (splashAds.size() > 0) {
                        Ad ad = splashAds.get(0);
                        splashAds.remove(0);
                        if (splashAds.size() < 2) {
                            loader.refillSplash();
                        }
                        return ad;
                    } else {
                        loader.refillSplash();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addSplashAd(Ad ad) {
        try {
            synchronized (this) {
                if (splashAds != null) {
                    splashAds.add(ad);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addSplashAds(AdResponse adResponse) {
        try {
            synchronized (this) {
                if (splashAds != null) {
                    for (ResponseImp imp : adResponse.imp){
                        splashAds.addAll(imp.ads);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the interstitial queue size under the pool lock. Returns 0 if the list is null or an
     * exception occurs.
     */
    public int interstitialCount() {
        try {
            synchronized (this) {
                if (interstitialAds != null) {
                    return interstitialAds.size();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
