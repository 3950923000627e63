package net.vallara.ads.vendor;

import android.app.Application;
import android.os.Handler;

import net.vallara.ads.common.ThreadManager;

/**
 * Starts the GDT ad SDK for the Gdt adapters, which load only once it is started. The SDK needs
 * no setup call of its own: starting marks it ready on the given handler, then runs the callback.
 */
public final class GdtAdCommon {
    private static volatile boolean initialized;

    private GdtAdCommon() {
    }

    public static void initialize(Application application, Runnable callback, Handler handler) {
        handler.post(() -> {
            initialized = true;
            if (callback != null) {
                callback.run();
            }
        });
    }

    /**
     * Starts the SDK unless it has started; it is ready on a later turn of the SDK's handler.
     */
    public static void ensureInit(Application application, Runnable callback) {
        if (!initialized) {
            initialize(application, callback, ThreadManager.getInstance().getHandler());
        }
    }

    public static boolean isAlreadyInit() {
        return initialized;
    }
}
