package com.ad.adcaffe.network;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, so AdCaffeManager knows when the app is in the background
 * (as after a deep link opened another app).
 */
class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final AdCaffeManager manager;
    private int started;

    ActivityLifecycleCallbacks(AdCaffeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        manager.isBackground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
        manager.isBackground = started == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
