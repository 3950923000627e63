/*
 * Hides the loading overlay of a UnitySupportPlayerActivity, both its outer layout and its root
 * view, when run on the UI thread.
 */
package com.elmevia.idle.cn.unity.support;

import android.view.View;

class HideLoadingTask implements Runnable{
    private final UnitySupportPlayerActivity activity;

    HideLoadingTask(UnitySupportPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingLayout.setVisibility(View.GONE);
        activity.loadingRoot.setVisibility(View.GONE);
    }
}
