/*
 * Calls the ad content provider through the ContentResolver, with ads passed in and out as Gson
 * JSON in bundles under the provider's keys. It checks that an added interstitial ad is counted
 * and can be fetched only once. It also checks that a native fetch takes from AdPool's native
 * pool.
 */
package com.ad.adcaffe.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;

import com.ad.adcaffe.Model.Ad;
import com.google.gson.Gson;

import net.vallara.ads.common.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCaffeProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private double price(ContentResolver resolver, Uri uri, String method) {
        // Fetches an ad through the named method and reads its price from the JSON under AD_KEY.
        // The helper expects the call to return a bundle.
        return new Gson().fromJson(resolver.call(uri, method, null, null).getString(AdCaffeProvider.AD_KEY), Ad.class).price;
    }

    @Test
    public void anotherProcessAddsFetchesAndCountsThePoolsAds() {
        // Sets the SDK's context before the provider is called.
        AppContext.setContext(app);
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse("content://com.elmevia.idle.adcaffe");
        Ad ad = new Ad();
        ad.price = 2.5;
        resolver.call(uri, AdCaffeProvider.ADD_INTERSTITIAL_AD_TO_POOL_METHOD, new Gson().toJson(ad), null);
        assertEquals(1, resolver.call(uri, AdCaffeProvider.GET_INTERSTITIAL_POOL_SIZE_METHOD, null, null)
                .getInt(AdCaffeProvider.INTERSTITIAL_POOL_SIZE_KEY));
        assertEquals(2.5, price(resolver, uri, AdCaffeProvider.FETCH_INTERSTITIAL_AD_METHOD), 0);
        // The fetch took the only pooled ad, so a second fetch returns no bundle.
        assertNull(resolver.call(uri, AdCaffeProvider.FETCH_INTERSTITIAL_AD_METHOD, null, null));

        // Native ads come from the native pool, not from the splash pool.
        ad.price = 1.5;
        // A splash ad with an unset price is added too. A native fetch returning 1.5 shows that
        // the splash ad was not taken.
        AdPool.getInstance(app).addSplashAd(new Ad());
        AdPool.getInstance(app).addNativeAd(ad);
        assertEquals(1.5, price(resolver, uri, AdCaffeProvider.FETCH_NATIVE_AD_METHOD), 0);
    }
}
