package net.vallara.ads.expressad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Checks the view's visibility again when the activity it is shown in is resumed or paused. The
 * check runs on the next turn of the loop, once the activity has taken its new state.
 */
class VisibilityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final VisibilityMonitor monitor;

    VisibilityLifecycleCallbacks(VisibilityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == monitor.activity) {
            monitor.scheduleCheck();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == monitor.activity) {
            monitor.scheduleCheck();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
