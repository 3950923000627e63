/*
 * Initializes the ad SDK and records success in the initialized flag. initAsync runs the callback
 * at once when the SDK is already initialized. Otherwise it posts InitRunnable to the given
 * handler, which calls initNow on that handler's thread. initNow then posts the callback back
 * through a handler created on the thread that called initAsync.
 */
package net.vallara.ads.adcaffe;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ad.adcaffe.network.AdCaffeManager;

import net.vallara.ads.base.config.ConfigManager;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.AppContext;

public class AdCommon {

    private static final String TAG = "AdcaffepandaAdCommon";

    /**
     * Set only after SDK init ran with a non-empty app id; volatile, so the write made on the
     * handler thread is visible to other threads.
     */
    public static volatile boolean initialized = false;

    public static synchronized void initAsync(final Application context, final Runnable callback, final Handler handler) {

        if (initialized) {
            if (callback != null) {
                callback.run();
            }
            return;
        }

        // The callback is posted back to the calling thread once initialization is done
        final Handler internalHandler = new Handler();

        // The thread calling initAsync needs a Looper for the no-argument Handler above, or
        // constructing it throws.
        handler.post(new InitRunnable(callback, internalHandler));
    }

    public static void initNow(final Runnable callback, final Handler internalHandler) {

        try {
            // If two initAsync calls both post before either has run, the second run finds
            // initialized true and only posts its callback.
            if (!initialized) {
                AdLog.debug(TAG, "initialize");

                String appID = ConfigManager.optString("adcaffepanda_appID", "adAdapter", "adcaffepanda", "appid");
                // An empty or null app id leaves initialized false, so a later initAsync tries
                // again.
                if (!TextUtils.isEmpty(appID)) {
                    AdCaffeManager.init(AppContext.getContext(), appID);
                    initialized = true;
                }
            }
        } catch (Throwable e) {
            AdLog.info(TAG, "init exception: " + Log.getStackTraceString(e));
        } finally {
            // This is in finally, so the callback follows success, an empty id or an exception
            // alike; callers must check isInitialized.
            if (callback != null && internalHandler != null) {
                internalHandler.post(callback);
            }
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
