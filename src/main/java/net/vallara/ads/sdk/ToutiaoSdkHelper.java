package net.vallara.ads.sdk;

import android.app.Application;
import android.os.Handler;

/**
 * Starts the Toutiao ad SDK for the Toutiao adapters, which load only once it is started. The SDK needs
 * no setup call of its own: starting marks it ready on the given handler, then runs the callback.
 */
public final class ToutiaoSdkHelper {
    private static volatile boolean initialized;

    private ToutiaoSdkHelper() {
    }

    public static void initialize(Application application, Runnable callback, Handler handler) {
        handler.post(() -> {
            initialized = true;
            if (callback != null) {
                callback.run();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
