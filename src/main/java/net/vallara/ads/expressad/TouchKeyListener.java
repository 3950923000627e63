/*
 * Stores each non-empty event key as the SingleExpressAdView's lastTouchKey and logs it; null or
 * empty keys are ignored and the message is not read.
 */
package net.vallara.ads.expressad;

import android.text.TextUtils;

import net.vallara.ads.broadcast.EventListener;
import net.vallara.ads.common.AdLog;
import net.vallara.ads.common.Message2;

class TouchKeyListener implements EventListener {
    final SingleExpressAdView view;

    TouchKeyListener(SingleExpressAdView view) {
        this.view = view;
    }

    @Override
    public void onEvent(String key, Message2 msg) {
        if (!TextUtils.isEmpty(key)) {
            view.lastTouchKey = key;
            AdLog.debug(SingleExpressAdView.TAG, "Touch Key: " + view.lastTouchKey);
        }
    }
}
