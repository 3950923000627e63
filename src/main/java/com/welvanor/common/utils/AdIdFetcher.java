/*
 * Looks up the ad ID when run, then, only if a listener was given, posts the result to the
 * supplied handler as an AdIdResultPoster so the listener is called on that handler's thread.
 */
package com.welvanor.common.utils;

import android.content.Context;
import android.os.Handler;

final class AdIdFetcher implements Runnable {

    final IRGAdUtils.GetAdIdListener listener;
    final Handler handler;
    final Context context;

    AdIdFetcher(Context context, IRGAdUtils.GetAdIdListener listener, Handler handler) {
        this.context = context;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        String adId = IRGAdUtils.getAdIDInWorkThread(context);
        if (listener != null) {
            handler.post(new AdIdResultPoster(this, adId));
        }
    }
}
