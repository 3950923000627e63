/*
 * Counts the application's live activities through create and destroy callbacks, and starts
 * publisher tracking whenever an activity is created while that count is zero. Whether tracking
 * may start at all is decided once per install by a random draw against a configured probability,
 * and the result is kept in preferences.
 */
package com.telnevex.app.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.welvanor.common.analytics.publisher.IRGPublisherMgr;
import com.welvanor.common.preference.IRGPreferenceHelper;
import com.welvanor.common.config.IRGConfig;

import java.util.Random;

class ActivityTrackingCallbacks implements Application.ActivityLifecycleCallbacks
{
    final IRGApplication application;

    ActivityTrackingCallbacks(IRGApplication application)
    {
        this.application = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {
        // Zero means no activity is alive, so this runs for the first activity and runs again
        // whenever all activities were destroyed and a new one is created.
        if (this.application.activityCount == 0)
        {
            if (!IRGPreferenceHelper.getDefault().contains("com.telnevex.should.send.flyer"))
            {
                Random random = new Random(System.currentTimeMillis());
                int i = random.nextInt(100);
                // A percentage from config, default 100. nextInt(100) yields 0 to 99, so i <
                // probability makes 100 always send, 0 never send, and 30 send in about 30 of 100
                // draws.
                int probability = IRGConfig.optInteger(100, new String[] { "libCommons", "Analytics", "FlyerSendProbability" });
                IRGPreferenceHelper.getDefault().putBoolean("com.telnevex.should.send.flyer", i < probability);
            }
            if (IRGPreferenceHelper.getDefault().getBoolean("com.telnevex.should.send.flyer", true)) {
                IRGPublisherMgr.startTrack(IRGApplication.appContext);
            }
        }
        this.application.activityCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Balances the increment in onActivityCreated; the other callbacks leave the count
        // unchanged.
        this.application.activityCount--;
    }

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}
}
