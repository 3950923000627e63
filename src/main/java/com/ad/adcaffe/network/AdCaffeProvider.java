/*
 * ContentProvider whose only working entry point is call(), which dispatches on the method string
 * to read from or add to the AdPool singleton. Ads cross the boundary as Gson JSON under AD_KEY,
 * and the pool size is returned as an int under INTERSTITIAL_POOL_SIZE_KEY. The Uri-based
 * operations all throw UnsupportedOperationException.
 */
package com.ad.adcaffe.network;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ad.adcaffe.Model.Ad;
import com.google.gson.Gson;

//
// Exposes the ad pool to other processes through call().
//
public class AdCaffeProvider extends ContentProvider {
    /**
     * Bundle keys shared with callers; IS_PRELOAD_KEY and FB_TOKEN_KEY are not read in this class.
     */
    public static final String TAG              = "AdCaffeProvider";
    public static final String AD_KEY           = "ad";
    public static final String INTERSTITIAL_POOL_SIZE_KEY = "interstitial_pool_size";
    public static final String IS_PRELOAD_KEY   = "ispreload";
    public static final String FB_TOKEN_KEY     = "fb_token";


    /**
     * Method names that call() compares with equals; any other string makes call() return null.
     */
    public static final String FETCH_NATIVE_AD_METHOD       = "METHOD_FETCH_NATIVE_AD";
    public static final String FETCH_INTERSTITIAL_AD_METHOD = "METHOD_FETCH_INTERSTITIAL_AD";
    public static final String GET_INTERSTITIAL_POOL_SIZE_METHOD = "METHOD_GET_INTERSTITIAL_POOL_SIZE";
    public static final String ADD_INTERSTITIAL_AD_TO_POOL_METHOD = "ADD_INTERSTITIAL_AD_TO_POOL";

    private Gson gson = new Gson();


    /**
     * Returns null both when the pool has no interstitial ad and when an exception occurs, so
     * callers cannot tell the two apart.
     */
    private Bundle fetchInterstitialAd() {
        try {
            Bundle result = new Bundle();
            Ad ad = AdPool.getInstance(getContext()).getInterstitialAd();
            if(null != ad)
            {
                result.putString(AD_KEY, gson.toJson(ad));
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * strAd must be the JSON form of an Ad; a parse or pool error is only printed, and the caller
     * gets no result either way.
     */
    private void addInterstitialAdToPool(String strAd)
    {
        try {
            Ad ad = gson.fromJson(strAd, Ad.class);
            AdPool.getInstance(getContext()).addInterstitialAd(ad);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Bundle fetchNativeAd() {
        try {
            Bundle result = new Bundle();
            Ad ad = AdPool.getInstance(getContext()).getNativeAd();
            if(null != ad)
            {
                result.putString(AD_KEY, gson.toJson(ad));
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Success always yields a Bundle, even when the count is zero; null means the pool threw.
     */
    private Bundle getInterstitialPoolSize(){
        try
        {
            Bundle result = new Bundle();
            int value = AdPool.getInstance(getContext()).interstitialCount();
            result.putInt(INTERSTITIAL_POOL_SIZE_KEY, value);
            return result;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    @Nullable
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {

        // method is declared non-null, so equals is called on it directly.
        if(method.equals(FETCH_NATIVE_AD_METHOD))
        {
            return fetchNativeAd();
        }
        else if(method.equals(FETCH_INTERSTITIAL_AD_METHOD))
        {
            return  fetchInterstitialAd();
        }
        else if(method.equals(GET_INTERSTITIAL_POOL_SIZE_METHOD))
        {
            return getInterstitialPoolSize();
        }
        else if(method.equals(ADD_INTERSTITIAL_AD_TO_POOL_METHOD))
        {
            // Adding returns no Bundle; control falls through to the null below.
            addInterstitialAdToPool(arg);
        }


        return null;
    }


    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Uri-based access is not supported; only call() serves data.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
