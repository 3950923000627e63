/*
 * Covers IRGCustomerUserID and a few device facts. The first test clears the stored id, the id
 * cached in the static field and the copy held by IRGAdUtils. It then expects the callback to
 * report the installation UUID with a "u:" prefix, and expects IRGAdUtils to hand back the same id
 * along with an empty ad id. The second test checks package lookups through the Robolectric
 * package manager and the string built by ChannelInfoCacheUtils.
 */
package com.telnevex.app.utils;

import static com.ad.adcaffe.StandInAds.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.telnevex.app.framework.IRGApplication;
import com.telnevex.commons.utils.ChannelInfoCacheUtils;
import com.welvanor.common.preference.IRGPreferenceHelper;
import com.welvanor.common.utils.IRGAdUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IRGCustomerUserIDTest {

    @Test
    public void theFirstIdFoundIsKeptAndSharedWithTheAdUtils() throws Exception {
        // A fresh install: no id stored, none cached in this process.
        IRGPreferenceHelper.create(RuntimeEnvironment.getApplication(), "framework_application")
                .putStringInterProcess("irg.app.application.uniqueId", "");
        // Clearing the in-process cache forces a fresh lookup instead of reusing an id left by
        // another test.
        IRGCustomerUserID.uniqueId = null;
        // IRGAdUtils keeps its own copy of the id, so it is cleared as well to show that the new
        // id is passed to it.
        ReflectionHelpers.setStaticField(IRGAdUtils.class, "customerUserId", null);
        List<String> results = new ArrayList<>();
        // No IMEI (Android 10+), no SSAID and no OAID on this device: the id is the installation UUID.
        IRGCustomerUserID.getCustomerUserID((id, type) -> results.add(id + " " + type));
        // The callback may arrive on another thread, so the test polls for it instead of asserting
        // at once.
        await(() -> results.size() == 1);
        // Worked example: an installation UUID of abc gives the id u:abc, reported with type
        // TYPE_INSTALLATION_UUID.
        String expected = "u:" + IRGApplication.getInstallationUUID();
        assertEquals("[" + expected + " " + IRGCustomerUserID.TYPE_INSTALLATION_UUID + "]", results.toString());

        IRGAdUtils.getCustomerUserID(results::add);
        IRGAdUtils.getAdID(RuntimeEnvironment.getApplication(), new IRGAdUtils.GetAdIdListener() {
            @Override
            public void onGetAdIdSuccess(String adId) {
                results.add("ad id '" + adId + "'");
            }

            @Override
            public void onGetAdIdFailed() {
                results.add("ad id failed");
            }
        });
        // The three entries are the first callback's line, the id from IRGAdUtils and the ad id
        // result, in whatever order the two calls finish.
        await(() -> results.size() == 3);
        assertTrue(results.contains(expected));
        // The ad id lookup still takes the success path, but with an empty string.
        assertTrue(results.contains("ad id ''"));
    }

    @Test
    public void installationFactsAndChannelInfo() {
        assertTrue(IRGInstallationUtils.isAppInstalled(RuntimeEnvironment.getApplication().getPackageName()));
        assertFalse(IRGInstallationUtils.isAppInstalled("com.example.absent"));
        // The store package is absent until it is installed into the shadow package manager below.
        assertFalse(IRGInstallationUtils.isGooglePlayInstalled());
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
        assertTrue(IRGInstallationUtils.isGooglePlayInstalled());
        assertFalse(IRGInstallationUtils.isInstalledOnSdCard());

        ChannelInfoCacheUtils.getInstance().setChannelInfo("Store", "AppGallery");
        // Only the Store field has been set, so the next three fields read None and the last reads
        // 0, all joined with underscores.
        assertEquals("AppGallery_None_None_None_0", ChannelInfoCacheUtils.getInstance().getChannelInfo());
        // Resets Store on the shared singleton so that the value set here does not carry into
        // other tests.
        ChannelInfoCacheUtils.getInstance().setChannelInfo("Store", "None");
    }
}
