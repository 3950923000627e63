/*
 * Writes and reads preferences through IRGPreferenceHelper's inter-process methods, and removes
 * and clears through raw ContentResolver calls to PreferenceProvider, checking that both paths see
 * one store. The SharedPreferences file itself is read only after the looper behind
 * IRGAnalytics.getWorkHandler has run its queued work.
 */
package com.welvanor.common.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.welvanor.common.analytics.IRGAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceProviderTest {

    /**
     * Calls the provider directly with the file name "shared" and the key in the extras; a null
     * key goes in as is, as the clear call passes.
     */
    private static Bundle call(Context context, String method, String key) {
        Bundle extras = new Bundle();
        extras.putString(PreferenceProvider.EXTRA_FILE_NAME, "shared");
        extras.putString(PreferenceProvider.EXTRA_KEY, key);
        return context.getContentResolver().call(PreferenceProvider.createPreferenceContentUri(context), method,
                null, extras);
    }

    @Test
    public void putGetContainsRemoveClearAcrossTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        IRGPreferenceHelper helper = IRGPreferenceHelper.create(context, "shared");
        helper.putStringInterProcess("name", "ada");
        helper.putIntInterProcess("count", 3);
        assertEquals("ada", helper.getStringInterProcess("name", ""));
        assertEquals(3, helper.getIntInterProcess("count", 0));
        assertTrue(helper.containsInterProcess("name"));

        shadowOf(IRGAnalytics.getWorkHandler().getLooper()).idle();
        assertEquals("ada", context.getSharedPreferences("shared", Context.MODE_PRIVATE).getString("name", ""));

        // A removal made outside the helper is seen by the helper's next read, which falls back to
        // the default.
        call(context, PreferenceProvider.METHOD_REMOVE, "name");
        assertFalse(helper.containsInterProcess("name"));
        assertEquals("gone", helper.getStringInterProcess("name", "gone"));

        // Clear takes no key and empties the whole "shared" file, so the next read of count gives
        // the default.
        call(context, PreferenceProvider.METHOD_CLEAR, null);
        assertEquals(-1, helper.getIntInterProcess("count", -1));
        shadowOf(IRGAnalytics.getWorkHandler().getLooper()).idle();
        assertTrue(context.getSharedPreferences("shared", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
