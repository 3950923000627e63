package net.vallara.ads.base;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The Activity the app last handed to the SDK, for vendors that load or show their ads in one.
 * It is held weakly, so a finished Activity is not kept.
 */
public final class ActivityTracker {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityTracker() {
    }

    public static void set(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static Activity get() {
        return current.get();
    }
}
